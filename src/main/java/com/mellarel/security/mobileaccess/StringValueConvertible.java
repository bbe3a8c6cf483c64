package com.mellarel.security.mobileaccess;

/** Has a short string code, such as "networkError". */
public interface StringValueConvertible {
    String stringValue();
}
