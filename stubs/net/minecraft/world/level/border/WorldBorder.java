// Stand-in for Minecraft's world border.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public record WorldBorder(int halfSize) {
  public boolean isWithinBounds(BlockPos pos) { return Math.max(Math.abs(pos.getX() + 0.5), Math.abs(pos.getZ() + 0.5)) < halfSize; }
}
