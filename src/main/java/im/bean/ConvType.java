package im.bean;

/**
 * The type a conversation carries in its "type" attribute: 0 for a chat between two users, 1 for
 * a group.
 */
public enum ConvType {
    Single(0), Group(1);

    private final int value;

    ConvType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type with the given value, or null for an unknown value. */
    public static ConvType fromInt(int value) {
        for (ConvType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
