// Stand-in for Minecraft's block entity.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
  private final BlockPos pos;
  private CompoundTag data = new CompoundTag();

  /**
   * The state is not kept here, unlike Minecraft's block entity.
   */
  public BlockEntity(BlockPos pos, BlockState state) { this.pos = pos.immutable(); }
  public BlockPos getBlockPos() { return pos; }
  public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) { return data.copy(); }
  /** Chunks are saved whole, so there is nothing to mark. */
  public void setChanged() { }

  public void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
    data = tag.copy();
    data.getAllKeys().removeAll(Set.of("id", "x", "y", "z"));
  }
}
