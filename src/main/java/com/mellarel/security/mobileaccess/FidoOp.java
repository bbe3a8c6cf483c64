package com.mellarel.security.mobileaccess;

/** The UAF operation named in a message header's "op". */
enum FidoOp {
    REG("Reg");

    private final String mValue;

    FidoOp(String value) {
        mValue = value;
    }

    static FidoOp parse(String value) {
        for (FidoOp op : values()) {
            if (op.mValue.equals(value)) {
                return op;
            }
        }
        return null;
    }
}
