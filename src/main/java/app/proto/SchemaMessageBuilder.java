/*
 * Builds SchemaMessage through protobuf-lite's generic builder, starting from
 * SchemaMessage.DEFAULT_INSTANCE. The constructor is package-private, so only this package creates
 * one.
 */
package app.proto;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

/**
 * The builder SchemaMessage hands out for NEW_BUILDER; the message has no fields to set.
 */
public final class SchemaMessageBuilder extends GeneratedMessageLite.Builder<SchemaMessage, SchemaMessageBuilder>
        implements MessageLiteOrBuilder {

    SchemaMessageBuilder() {
        super(SchemaMessage.DEFAULT_INSTANCE);
    }
}
