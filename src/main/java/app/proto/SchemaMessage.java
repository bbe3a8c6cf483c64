package app.proto;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.j0_2;
import com.google.crypto.tink.shaded.protobuf.o1_2;
import com.google.crypto.tink.shaded.protobuf.r0_2;
import com.google.crypto.tink.shaded.protobuf.u_2;
import com.google.crypto.tink.shaded.protobuf.v1_2;

/**
 * Protobuf lite message without fields.
 */
public final class SchemaMessage extends GeneratedMessageLite implements o1_2 {
    private static volatile v1_2<SchemaMessage> PARSER;
    static final SchemaMessage DEFAULT_INSTANCE = new SchemaMessage();

    static {
        H(SchemaMessage.class, DEFAULT_INSTANCE);
    }

    private SchemaMessage() {
    }

    public static SchemaMessage parseFrom(u_2 data, j0_2 extensionRegistry) throws InvalidProtocolBufferException {
        return (SchemaMessage)C(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    @Override
    protected final Object r(GeneratedMessageLite.MethodToInvoke method, Object firstArgument, Object secondArgument) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new SchemaMessage();
            }
            case NEW_BUILDER: {
                return new SchemaMessageBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                return B(DEFAULT_INSTANCE, "\u0000\u0000", null);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Lazily create the parser with double-checked locking
                v1_2<SchemaMessage> parser = PARSER;
                if(parser == null) {
                    synchronized(SchemaMessage.class) {
                        parser = PARSER;
                        if(parser == null) {
                            parser = new r0_2(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }
}
