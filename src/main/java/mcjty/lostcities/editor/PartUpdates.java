/*
 * Reads and writes part and palette JSON in the editor workspace, mapping an id to
 * data/<namespace>/<registry>/<path>.json so the files mirror registry entries. Files go through
 * the assets' codecs. Pending part files can be moved into numbered archive folders, and
 * conflicting alternatives go to a separate conflicts folder.
 */
package mcjty.lostcities.editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;
import mcjty.lostcities.worldgen.lost.regassets.PaletteRE;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/** The editor's workspace, lostcities-updates/ in the game directory; data/ is laid out as a datapack. */
public final class PartUpdates {
    public record Archive(int files, Path directory) {
    }

    /**
     * HTML escaping is off so characters such as '=' and '<' in block-state strings stay literal
     * instead of becoming Unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final Path root;

    private PartUpdates(Path root) {
        this.root = root;
    }

    public static PartUpdates open() throws IOException {
        return new PartUpdates(FMLPaths.GAMEDIR.get().resolve("lostcities-updates"));
    }

    public Path dataDirectory() {
        return root.resolve("data");
    }

    public @Nullable BuildingPartRE read(ResourceLocation id) throws IOException {
        // Returns null when no pending file exists, which lets callers fall back to the registry.
        return load(file("parts", id), BuildingPartRE.CODEC);
    }

    public void write(ResourceLocation id, BuildingPartRE part) throws IOException {
        save(file("parts", id), BuildingPartRE.CODEC.encode(part));
    }

    public @Nullable PaletteRE readPalette(ResourceLocation id) throws IOException {
        return load(file("palettes", id), PaletteRE.CODEC);
    }

    public void writePalette(ResourceLocation id, PaletteRE palette) throws IOException {
        save(file("palettes", id), PaletteRE.CODEC.encode(palette));
    }

    public boolean hasPalettes() throws IOException {
        Path data = dataDirectory();
        if (!Files.isDirectory(data)) {
            return false;
        }
        try (Stream<Path> files = Files.walk(data)) {
            // Counts JSON files anywhere under a namespace's palettes folder. For example,
            // lostcities/palettes/common.json has three names with palettes second.
            return files.map(data::relativize).anyMatch(path -> path.getNameCount() > 2
                    && path.getName(1).toString().equals("palettes") && path.toString().endsWith(".json"));
        }
    }

    /** Moves the pending files of these parts into a new archive-<n>/ laid out like the workspace. */
    public Archive archive(List<ResourceLocation> parts) throws IOException {
        // Duplicate ids are moved once and ids without a pending file are ignored. When none are
        // left the result has no directory and nothing is created.
        List<Path> pending = parts.stream().distinct().map(id -> file("parts", id)).filter(Files::exists).toList();
        if (pending.isEmpty()) {
            return new Archive(0, null);
        }
        int n = 1;
        // Takes the first unused number, e.g. archive-3 when archive-1 and archive-2 exist.
        while (Files.exists(root.resolve("archive-" + n))) {
            n++;
        }
        Path archive = root.resolve("archive-" + n);
        for (Path file : pending) {
            // Keeps the path below the root, so data/ns/parts/x.json becomes
            // archive-3/data/ns/parts/x.json. After the move, read() returns null for that part.
            Path target = archive.resolve(root.relativize(file));
            Files.createDirectories(target.getParent());
            Files.move(file, target);
        }
        return new Archive(pending.size(), archive);
    }

    private Path file(String registry, ResourceLocation id) {
        return dataDirectory().resolve(id.getNamespace()).resolve(registry).resolve(id.getPath() + ".json");
    }

    private <T> @Nullable T load(Path file, Codec<T> codec) throws IOException {
        if (!Files.exists(file)) {
            return null;
        }
        try {
            return codec.decode(JsonParser.parseString(Files.readString(file)));
        } catch (RuntimeException e) {
            // Hand-edited files are expected here, so the report names the file and the cause.
            throw new IOException(root.getParent().relativize(file) + " does not parse: " + e.getMessage(), e);
        }
    }

    private static void save(Path file, JsonElement json) throws IOException {
        Files.createDirectories(file.getParent());
        // Parent folders are created first, and the output is pretty printed with a trailing
        // newline.
        Files.writeString(file, GSON.toJson(json) + "\n");
    }

    /** Alternative n of a part whose copies were edited differently; outside data/, so nothing previews it. */
    public void writeConflict(ResourceLocation id, int n, BuildingPartRE part) throws IOException {
        save(root.resolve("conflicts").resolve(id.getNamespace()).resolve(id.getPath() + "-" + n + ".json"), BuildingPartRE.CODEC.encode(part));
    }
}
