// Stand-in for Minecraft's shared block state properties.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public final class BlockStateProperties {
  /**
   * Minecraft orders these north, east, south, west.
   */
  public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing",
      List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST), Direction::getName);

  private BlockStateProperties() {
  }
}
