// Stand-in for Minecraft's server level.
package net.minecraft.server.level;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
  private final MinecraftServer server;
  private final ResourceKey<Level> dimension;
  private final long seed;
  private final int minY;
  private final int maxY;
  private final int terrainHeight;
  private final ServerChunkCache chunkSource;
  private final DimensionDataStorage dataStorage;
  private final WorldBorder border = new WorldBorder(29999984);
  private final List<ServerPlayer> players = new ArrayList<>();
  private BlockPos spawnPos;
  private float spawnAngle;

  public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, int minY, int maxY,
      int terrainHeight, BlockPos spawnPos) {
    this.server = server;
    this.dimension = dimension;
    this.seed = seed;
    this.minY = minY;
    this.maxY = maxY;
    this.terrainHeight = terrainHeight;
    this.spawnPos = spawnPos;
    this.chunkSource = new ServerChunkCache(this, server.getLevelDirectory(dimension));
    this.dataStorage = new DimensionDataStorage(server.getLevelDirectory(dimension).resolve("data"), server.registryAccess());
    try {
      // A saved spawn (maybe moved by the mod) wins over the host setting.
      if (Files.exists(spawnFile())) {
        String[] saved = Files.readString(spawnFile()).split(",");
        setDefaultSpawnPos(new BlockPos(Integer.parseInt(saved[0]), Integer.parseInt(saved[1]), Integer.parseInt(saved[2])), Float.parseFloat(saved[3]));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private Path spawnFile() { return server.getLevelDirectory(dimension).resolve("spawn.txt"); }

  // Saves the unsaved loaded chunks, the saved data and the spawn.
  public void save() {
    chunkSource.save();
    try {
      dataStorage.save();
      Files.createDirectories(spawnFile().getParent());
      // The spawn is written to its own text file in the dimension folder here, while Minecraft
      // keeps it in level.dat.
      Files.writeString(spawnFile(), spawnPos.getX() + "," + spawnPos.getY() + "," + spawnPos.getZ() + "," + spawnAngle);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public MinecraftServer getServer() { return server; }
  @Override public ResourceKey<Level> dimension() { return dimension; }
  public long getSeed() { return seed; }
  public int getTerrainHeight() { return terrainHeight; }
  public ServerChunkCache getChunkSource() { return chunkSource; }
  public DimensionDataStorage getDataStorage() { return dataStorage; }
  public List<ServerPlayer> players() { return players; }
  public <T> HolderLookup<T> holderLookup(ResourceKey<? extends Registry<? extends T>> key) { return registryAccess().lookupOrThrow(key); }
  @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
  @Override public int getMinBuildHeight() { return minY; }
  @Override public int getMaxBuildHeight() { return maxY; }
  @Override public WorldBorder getWorldBorder() { return border; }
  @Override public BlockPos getSharedSpawnPos() { return spawnPos; }
  @Override public float getSharedSpawnAngle() { return spawnAngle; }

  public void setDefaultSpawnPos(BlockPos pos, float angle) {
    spawnPos = pos.immutable();
    spawnAngle = angle;
  }

  // Two chunks each way, the view distance of this host.
  public void loadChunksAround(BlockPos pos) {
    for (int dx = -2; dx <= 2; dx++) {
      for (int dz = -2; dz <= 2; dz++) {
        chunkSource.getChunk((pos.getX() >> 4) + dx, (pos.getZ() >> 4) + dz);
      }
    }
  }

  public LevelChunk getChunkAt(BlockPos pos) { return chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
  @Override public BlockState getBlockState(BlockPos pos) { return getChunkAt(pos).getBlockState(pos); }

  // Returns whether the state changed; a new state of a block with a block entity gets a fresh one.
  @Override
  public boolean setBlock(BlockPos pos, BlockState state, int flags) {
    if (isOutsideBuildHeight(pos)) { return false; }
    LevelChunk chunk = getChunkAt(pos);
    BlockState old = chunk.setBlockState(pos, state, false);
    if (old == null) {
      return false;
    }
    if (state.getBlock() instanceof EntityBlock block && chunk.getBlockEntity(pos) == null) {
      chunk.setBlockEntity(block.newBlockEntity(pos.immutable(), state));
    }
    return true;
  }

  @Override public BlockEntity getBlockEntity(BlockPos pos) { return isOutsideBuildHeight(pos) ? null : getChunkAt(pos).getBlockEntity(pos); }
  @Override public void setBlockEntity(BlockEntity entity) { getChunkAt(entity.getBlockPos()).setBlockEntity(entity); }
  @Override public String toString() { return "ServerLevel[" + dimension.location() + "]"; }
}
