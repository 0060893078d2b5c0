// Stand-in for Minecraft's level view that world-gen features write through.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;

public interface WorldGenLevel {
  ServerLevel getLevel();

  long getSeed();

  ChunkAccess getChunk(int chunkX, int chunkZ);
}
