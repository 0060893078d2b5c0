// Stand-in for Minecraft's chunk storage.
package net.minecraft.world.level.chunk.storage;

import com.google.gson.*;
import com.mojang.serialization.Codec;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Keeps one JSON file per chunk, with the blocks run-length coded, while Minecraft packs NBT
 * chunks into region files. read builds the LevelChunk itself instead of returning its tag.
 */
public class ChunkStorage {
  private final Path directory;

  public ChunkStorage(Path directory) { this.directory = directory; }
  private Path file(ChunkPos pos) { return directory.resolve(pos.x + "." + pos.z + ".json"); }

  // Cells run x, then z, then y, so a flat layer is one run.
  private static BlockPos at(LevelChunk chunk, int cell) {
    return new BlockPos(chunk.getPos().getMinBlockX() + (cell & 15), chunk.getMinBuildHeight() + (cell >> 8), chunk.getPos().getMinBlockZ() + (cell >> 4 & 15));
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public LevelChunk read(ServerLevel level, ChunkPos pos) {
    if (!Files.exists(file(pos))) { return null; }
    JsonObject json;
    try {
      json = JsonParser.parseString(Files.readString(file(pos))).getAsJsonObject();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    LevelChunk chunk = new LevelChunk(level, pos);
    JsonArray states = json.getAsJsonArray("palette"), runs = json.getAsJsonArray("blocks");
    for (int i = 0, cell = 0; i < runs.size(); i += 2) {
      BlockState state = NbtUtils.readBlockState(BuiltInRegistries.BLOCK, (CompoundTag) CompoundTag.fromJson(states.get(runs.get(i).getAsInt())));
      for (int end = cell + runs.get(i + 1).getAsInt(); cell < end; cell++) {
        chunk.setBlockState(at(chunk, cell), state, false);
      }
    }
    for (JsonElement element : json.getAsJsonArray("entities")) {
      CompoundTag tag = (CompoundTag) CompoundTag.fromJson(element);
      BlockPos at = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
      BlockEntity entity = ((EntityBlock) chunk.getBlockState(at).getBlock()).newBlockEntity(at, chunk.getBlockState(at));
      entity.loadWithComponents(tag, level.registryAccess());
      chunk.setBlockEntity(entity);
    }
    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("attachments").entrySet()) {
      AttachmentType<Object> type = (AttachmentType<Object>) NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(entry.getKey()));
      chunk.getAttachments().put(type, type.codec().decode(entry.getValue()));
    }
    chunk.setUnsaved(false);
    return chunk;
  }

  @SuppressWarnings("unchecked")
  public void write(LevelChunk chunk) {
    List<BlockState> palette = new ArrayList<>();
    JsonArray states = new JsonArray(), runs = new JsonArray(), entities = new JsonArray();
    int cells = 256 * (chunk.getMaxBuildHeight() - chunk.getMinBuildHeight());
    for (int start = 0, end; start < cells; start = end) {
      BlockState state = chunk.getBlockState(at(chunk, start));
      for (end = start + 1; end < cells && chunk.getBlockState(at(chunk, end)) == state; end++) {
      }
      if (!palette.contains(state)) {
        palette.add(state);
        states.add(CompoundTag.toJson(NbtUtils.writeBlockState(state)));
      }
      runs.add(palette.indexOf(state));
      runs.add(end - start);
    }
    for (BlockEntity entity : chunk.getBlockEntities().values()) {
      CompoundTag tag = entity.saveWithoutMetadata(chunk.getLevel().registryAccess());
      tag.putInt("x", entity.getBlockPos().getX());
      tag.putInt("y", entity.getBlockPos().getY());
      tag.putInt("z", entity.getBlockPos().getZ());
      entities.add(CompoundTag.toJson(tag));
    }
    JsonObject json = new JsonObject(), attachments = new JsonObject();
    chunk.getAttachments().forEach((type, value) -> {
      if (type.codec() != null) {
        attachments.add(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), ((Codec<Object>) type.codec()).encode(value));
      }
    });
    json.add("palette", states);
    json.add("blocks", runs);
    json.add("entities", entities);
    json.add("attachments", attachments);
    try {
      Files.createDirectories(directory);
      Files.writeString(file(chunk.getPos()), json.toString());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
