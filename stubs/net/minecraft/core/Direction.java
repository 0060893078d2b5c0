// Stand-in for Minecraft's block face directions.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
  DOWN, UP, NORTH, EAST, SOUTH, WEST;

  /**
   * Up and down return themselves here; Minecraft throws IllegalStateException for them.
   */
  public Direction getClockWise() { return ordinal() < 2 ? this : values()[(ordinal() - 1) % 4 + 2]; }
  public String getName() { return name().toLowerCase(Locale.ROOT); }
}
