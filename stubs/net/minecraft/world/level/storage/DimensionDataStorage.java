// Stand-in for Minecraft's saved data storage of one level.
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
  private final Path directory;
  private final HolderLookup.Provider registries;
  private final Map<String, SavedData> cache = new HashMap<>();

  public DimensionDataStorage(Path directory, HolderLookup.Provider registries) {
    this.directory = directory;
    this.registries = registries;
  }

  @SuppressWarnings("unchecked")
  public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
    return (T) cache.computeIfAbsent(name, key -> {
      // Each entry is read from and written to a JSON file named after it in this stub, unlike
      // Minecraft, which keeps saved data as compressed NBT .dat files.
      Path file = directory.resolve(key + ".json");
      try {
        return Files.exists(file) ? factory.deserializer().apply(CompoundTag.CODEC.decode(JsonParser.parseString(Files.readString(file))), registries)
            : factory.constructor().get();
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
  }

  public void save() throws IOException {
    for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
      if (entry.getValue().isDirty()) {
        Files.createDirectories(directory);
        Files.writeString(directory.resolve(entry.getKey() + ".json"), CompoundTag.CODEC.encode(entry.getValue().save(new CompoundTag(), registries)).toString());
        entry.getValue().setDirty(false);
      }
    }
  }
}
