/*
 * Builds KeyDataProto messages from the default instance; the second constructor ignores its
 * CreationTag and does the same.
 */
package app.tasks;

import tags.CreationTag;

public final class KeyTemplateBuilder extends ProtoBuilder<KeyDataProto, KeyTemplateBuilder> {
    public KeyTemplateBuilder() {
        super(KeyDataProto.getDefaultInstance());
    }

    public KeyTemplateBuilder(CreationTag tag) {
        super(KeyDataProto.getDefaultInstance());
    }
}
