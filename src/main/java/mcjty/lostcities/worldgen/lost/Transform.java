/*
 * Rotates the cell coordinates of a part placed in a chunk by quarter turns, and pairs each turn
 * with the matching Minecraft Rotation.
 */
package mcjty.lostcities.worldgen.lost;

import net.minecraft.world.level.block.Rotation;

/**
 * Quarter turns of a 16x16 part; the constant names are stored in chunk data.
 */
public enum Transform {
    ROTATE_NONE(Rotation.NONE),
    ROTATE_90(Rotation.CLOCKWISE_90),
    ROTATE_180(Rotation.CLOCKWISE_180),
    ROTATE_270(Rotation.COUNTERCLOCKWISE_90);

    private final Rotation rotation;

    Transform(Rotation rotation) {
        this.rotation = rotation;
    }

    public Rotation getMcRotation() {
        return rotation;
    }

    /**
     * Coordinates are mirrored against 15, so cells 0 to 15 stay inside the chunk; under
     * ROTATE_90, cell (3, 5) lands at x 10, z 3.
     */
    public int rotateX(int x, int z) {
        return switch (this) {
            case ROTATE_NONE -> x;
            case ROTATE_90 -> 15 - z;
            case ROTATE_180 -> 15 - x;
            case ROTATE_270 -> z;
        };
    }

    public int rotateZ(int x, int z) {
        return switch (this) {
            case ROTATE_NONE -> z;
            case ROTATE_90 -> x;
            case ROTATE_180 -> 15 - z;
            case ROTATE_270 -> 15 - x;
        };
    }

    /** The inverse turn. */
    public Transform getOpposite() {
        // A half turn and no turn are each their own inverse.
        return switch (this) {
            case ROTATE_90 -> ROTATE_270;
            case ROTATE_270 -> ROTATE_90;
            default -> this;
        };
    }
}
