// Stand-in for Minecraft's world border: a square around the origin.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private final double halfSize;

    public WorldBorder(double halfSize) {
        this.halfSize = halfSize;
    }

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() + 1 > -halfSize && pos.getX() < halfSize && pos.getZ() + 1 > -halfSize && pos.getZ() < halfSize;
    }
}
