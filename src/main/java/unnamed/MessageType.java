/*
 * Maps the message kinds "iam" and "notification" to constants, and falls back to NOTIFICATION for
 * any name it cannot match.
 */
package unnamed;

public enum MessageType {
    IAM("iam"),
    NOTIFICATION("notification");

    public final String name;

    private MessageType(String name) {
        this.name = name;
    }

    /**
     * The match is exact and case-sensitive, so "IAM" or an unknown name gives NOTIFICATION, as do
     * null and "".
     */
    public static MessageType fromString(String name) {
        if (name == null || name.isEmpty()) {
            return NOTIFICATION;
        }
        for (MessageType type : values()) {
            if (type.equalsName(name)) {
                return type;
            }
        }
        return NOTIFICATION;
    }

    public boolean equalsName(String name) {
        return this.name.equals(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
