package mcjty.lostcities.editor;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import javax.annotation.Nullable;

import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;
import mcjty.lostcities.worldgen.lost.regassets.PaletteRE;

import net.minecraft.resources.ResourceLocation;

/**
 * The editor's workspace, lostcities-updates/ in the game directory. Its data/ folder keeps
 * pending part and palette files in the layout of the mod's datapack.
 */
public final class PartUpdates {
    public record Archive(int files, Path directory) {
    }

    private PartUpdates() {
    }

    public static PartUpdates open() throws IOException {
        throw new UnsupportedOperationException("issue 6: workspace");
    }

    public @Nullable BuildingPartRE read(ResourceLocation id) throws IOException {
        throw new UnsupportedOperationException("issue 6: workspace");
    }

    public void write(ResourceLocation id, BuildingPartRE part) throws IOException {
        throw new UnsupportedOperationException("issue 6: workspace");
    }

    public @Nullable PaletteRE readPalette(ResourceLocation id) throws IOException {
        throw new UnsupportedOperationException("issue 6: workspace");
    }

    public void writePalette(ResourceLocation id, PaletteRE palette) throws IOException {
        throw new UnsupportedOperationException("issue 6: workspace");
    }

    public boolean hasPalettes() throws IOException {
        throw new UnsupportedOperationException("issue 6: workspace");
    }

    public Archive archive(List<ResourceLocation> parts) throws IOException {
        throw new UnsupportedOperationException("issue 8: archive");
    }
}
