// Stand-in for Minecraft's full chunk of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
  public enum EntityCreationType { IMMEDIATE, QUEUED, CHECK }

  private final Level level;

  public LevelChunk(Level level, ChunkPos pos) {
    super(pos, level.getMinBuildHeight(), level.getMaxBuildHeight() - level.getMinBuildHeight());
    this.level = level;
  }

  public Level getLevel() { return level; }

  /** CHECK only looks the block entity up; this host creates block entities with their blocks. */
  public BlockEntity getBlockEntity(BlockPos pos, EntityCreationType creation) { return getBlockEntity(pos); }
}
