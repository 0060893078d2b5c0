// Stand-in for Minecraft's math helpers.
package net.minecraft.util;

import net.minecraft.core.Vec3i;

public final class Mth {
  private Mth() {
  }

  public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

  /** A well-mixed seed of a position. */
  public static long getSeed(Vec3i pos) {
    // Mixes differently from Minecraft's own formula, so the seeds differ.
    long hash = pos.getX() * 0x9E3779B97F4A7C15L ^ pos.getY() * 0xC2B2AE3D27D4EB4FL ^ pos.getZ() * 0x165667B19E3779F9L;
    return hash ^ hash >>> 29;
  }
}
