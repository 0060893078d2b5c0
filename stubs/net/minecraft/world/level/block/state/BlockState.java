// Stand-in for Minecraft's block state.
package net.minecraft.world.level.block.state;

import java.util.*;
import java.util.stream.Collectors;
import net.minecraft.core.*;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
  private final Block block;
  private final Map<Property<?>, Comparable<?>> values;

  public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
    this.block = block;
    this.values = values;
  }

  public Block getBlock() { return block; }
  public boolean is(Block other) { return block == other; }
  public boolean isAir() { return block.kind() == Block.Kind.AIR; }
  public boolean hasBlockEntity() { return block instanceof EntityBlock; }
  public Map<Property<?>, Comparable<?>> getValues() { return values; }
  /**
   * level and pos are ignored, and the shape comes from the block's kind alone.
   */
  public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.shape(); }
  public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return Block.isFaceFull(block.shape(), face); }
  public FluidState getFluidState() { return block.kind() == Block.Kind.LIQUID ? FluidState.SOURCE : FluidState.EMPTY; }

  /**
   * Setting a property the block lacks returns this same state here, while Minecraft throws
   * IllegalArgumentException.
   */
  public BlockState setValue(Property<?> property, Comparable<?> value) {
    return block.getPossibleStates().stream().filter(state -> state.values.entrySet().stream()
        .allMatch(entry -> Objects.equals(entry.getValue(), entry.getKey() == property ? value : values.get(entry.getKey()))))
        .findFirst().orElseThrow(() -> new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + " on " + block));
  }

  public BlockState rotate(Rotation rotation) {
    Comparable<?> facing = values.get(BlockStateProperties.HORIZONTAL_FACING);
    return facing == null ? this : setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate((Direction) facing));
  }

  @Override
  public String toString() {
    return block + (values.isEmpty() ? "" : values.entrySet().stream()
        .map(entry -> entry.getKey().getName() + "=" + entry.getKey().getName(entry.getValue())).collect(Collectors.joining(",", "[", "]")));
  }
}
