// Stand-in for Minecraft's block.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
  public static final int UPDATE_CLIENTS = 2;
  public static final int UPDATE_KNOWN_SHAPE = 16;
  public static final int UPDATE_SUPPRESS_DROPS = 32;

  public enum Kind { SOLID, AIR, LIQUID, THIN }

  private final Kind kind;
  private final List<Property<?>> properties;
  private final List<BlockState> states = new ArrayList<>();

  public Block(Kind kind, Property<?>... properties) {
    this.kind = kind;
    this.properties = List.of(properties);
    addStates(0, new LinkedHashMap<>());
  }

  private void addStates(int index, Map<Property<?>, Comparable<?>> values) {
    if (index == properties.size()) {
      states.add(new BlockState(this, new LinkedHashMap<>(values)));
      return;
    }
    for (Comparable<?> value : properties.get(index).getPossibleValues()) {
      values.put(properties.get(index), value);
      addStates(index + 1, values);
    }
  }

  public Kind kind() { return kind; }
  public List<Property<?>> getProperties() { return properties; }
  public List<BlockState> getPossibleStates() { return states; }
  public BlockState defaultBlockState() { return states.get(0); }
  public VoxelShape shape() { return kind == Kind.SOLID ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
  /**
   * The face is ignored: only the full-block shape counts as full, while Minecraft checks that
   * face of any shape.
   */
  public static boolean isFaceFull(VoxelShape shape, Direction face) { return shape == VoxelShape.BLOCK; }
  @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
