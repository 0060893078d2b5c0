// Stand-in for Minecraft's chunk.
package net.minecraft.world.level.chunk;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentType;

@SuppressWarnings("unchecked")
public abstract class ChunkAccess implements BlockGetter {
  protected final ChunkPos chunkPos;
  private final int minY;
  private final BlockState[] states;
  private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
  private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
  private boolean unsaved;

  protected ChunkAccess(ChunkPos chunkPos, int minY, int height) {
    this.chunkPos = chunkPos;
    this.minY = minY;
    this.states = new BlockState[16 * 16 * height];
  }

  public ChunkPos getPos() { return chunkPos; }
  public int getMinBuildHeight() { return minY; }
  public int getMaxBuildHeight() { return minY + states.length / 256; }
  public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < minY || pos.getY() >= getMaxBuildHeight(); }
  private int index(BlockPos pos) { return ((pos.getY() - minY) * 16 + (pos.getZ() & 15)) * 16 + (pos.getX() & 15); }
  @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.immutable()); }
  public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
  public Map<AttachmentType<?>, Object> getAttachments() { return attachments; }
  public <T> T getExistingDataOrNull(Supplier<AttachmentType<T>> type) { return (T) attachments.get(type.get()); }
  public <T> T setData(Supplier<AttachmentType<T>> type, T data) { return (T) attachments.put(type.get(), data); }
  public <T> T removeData(Supplier<AttachmentType<T>> type) { return (T) attachments.remove(type.get()); }
  public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }
  public boolean isUnsaved() { return unsaved; }

  @Override
  public BlockState getBlockState(BlockPos pos) {
    BlockState state = isOutsideBuildHeight(pos) ? null : states[index(pos)];
    return state == null ? Blocks.AIR.defaultBlockState() : state;
  }

  /** Returns the previous state, or null when nothing changed; a new block drops the old block entity. */
  public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
    // Minecraft's LevelChunk also runs block place and removal hooks and updates heightmaps and
    // light; this only stores the state.
    BlockState old = getBlockState(pos);
    if (old == state || isOutsideBuildHeight(pos)) {
      return null;
    }
    states[index(pos)] = state;
    if (old.getBlock() != state.getBlock()) {
      blockEntities.remove(pos.immutable());
    }
    unsaved = true;
    return old;
  }

  /**
   * Stores any entity as given; Minecraft's LevelChunk first checks that the block there has one.
   */
  public void setBlockEntity(BlockEntity entity) {
    blockEntities.put(entity.getBlockPos(), entity);
    unsaved = true;
  }
}
