// Stand-in for Minecraft's chunk storage: one file a chunk in the level's folder.
package net.minecraft.world.level.chunk.storage;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkStorage {
    private final Path directory;

    public ChunkStorage(Path directory) {
        this.directory = directory;
    }

    private Path file(ChunkPos pos) {
        return directory.resolve(pos.x + "." + pos.z + ".snbt");
    }

    @Nullable
    public LevelChunk read(ServerLevel level, ChunkPos pos) {
        if (!Files.exists(file(pos))) {
            return null;
        }
        throw new UnsupportedOperationException("issue 3: loading saved chunks");
    }

    public void write(LevelChunk chunk) {
        throw new UnsupportedOperationException("issue 3: saving chunks");
    }
}
