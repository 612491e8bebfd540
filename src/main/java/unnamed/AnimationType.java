package unnamed;

/**
 * Supported animation types.
 */
public enum AnimationType {
    /**
     * Constant order fixes ordinal(), so reordering changes stored or compared ordinals.
     */
    NONE,
    ELASTIC,
    FADE,
    CIRCULAR,
    OVERSHOOT,
}
