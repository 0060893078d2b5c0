// Stand-in for Minecraft's server chunk source.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.chunk.storage.ChunkStorage;
import net.minecraft.world.level.levelgen.feature.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerChunkCache {
  private final ServerLevel level;
  private final ChunkStorage storage;
  private final Map<ChunkPos, LevelChunk> loaded = new LinkedHashMap<>();

  ServerChunkCache(ServerLevel level, Path directory) {
    this.level = level;
    this.storage = new ChunkStorage(directory.resolve("chunks"));
  }

  /** Never loads or generates: null unless the chunk is fully loaded. */
  @Nullable
  public LevelChunk getChunkNow(int x, int z) { return loaded.get(new ChunkPos(x, z)); }

  public LevelChunk getChunk(int x, int z) {
    ChunkPos pos = new ChunkPos(x, z);
    LevelChunk chunk = loaded.get(pos);
    if (chunk != null) {
      return chunk;
    }
    chunk = storage.read(level, pos);
    boolean generated = chunk == null;
    if (generated) { chunk = generate(pos); }
    loaded.put(pos, chunk);
    NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, generated));
    return chunk;
  }


  public void save() {
    for (LevelChunk chunk : loaded.values()) {
      if (chunk.isUnsaved()) {
        storage.write(chunk);
        chunk.setUnsaved(false);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private LevelChunk generate(ChunkPos pos) {
    LevelChunk chunk = new LevelChunk(level, pos);
    BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    for (int x = 0; x < 16; x++) {
      for (int z = 0; z < 16; z++) {
        // Terrain here is only a bedrock floor with stone up to the terrain height; Minecraft's
        // generator shapes noise terrain, biomes and caves before features run.
        chunk.setBlockState(cursor.set(pos.getMinBlockX() + x, level.getMinBuildHeight(), pos.getMinBlockZ() + z), Blocks.BEDROCK.defaultBlockState(), false);
        for (int y = level.getMinBuildHeight() + 1; y < level.getTerrainHeight(); y++) {
          chunk.setBlockState(cursor.set(pos.getMinBlockX() + x, y, pos.getMinBlockZ() + z), Blocks.STONE.defaultBlockState(), false);
        }
      }
    }
    LevelChunk generating = chunk;
    WorldGenLevel view = new WorldGenLevel() {
      @Override public ServerLevel getLevel() { return level; }
      @Override public long getSeed() { return level.getSeed(); }

      @Override
      public ChunkAccess getChunk(int chunkX, int chunkZ) {
        // Features may only touch their own chunk here; Minecraft's generation region also lets
        // them write into neighbouring chunks.
        if (chunkX != pos.x || chunkZ != pos.z) {
          throw new IllegalStateException("Feature reached outside chunk " + pos);
        }
        return generating;
      }
    };
    for (Feature<?> feature : BuiltInRegistries.FEATURE) {
      ((Feature<NoneFeatureConfiguration>) feature).place(new FeaturePlaceContext<>(view,
          new BlockPos(pos.getMinBlockX(), level.getMinBuildHeight(), pos.getMinBlockZ()), NoneFeatureConfiguration.INSTANCE));
    }
    chunk.setUnsaved(true);
    return chunk;
  }
}
