package mcjty.lostcities.editor;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;
import mcjty.lostcities.worldgen.lost.regassets.PaletteRE;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Part helpers shared by generation, the palette editor, the preview and the export of hand edits.
 */
public final class PartUpdater {
    public record Result(int exported, List<String> conflicts, List<String> errors, Path directory) {
    }

    private PartUpdater() {
    }

    /** The template symbol at a cell index, (y * zSize + z) * xSize + x. */
    public static char sourceSymbol(BuildingPartRE part, int index) {
        int area = part.getXSize() * part.getZSize();
        return part.getSlices()[index / area].charAt(index % area);
    }

    /** The chunk whose BuildingInfo supplied the placement's palette. */
    public static ChunkCoord paletteCoord(ServerLevel level, ChunkPartData.Placement placement) {
        return new ChunkCoord(level.dimension(), placement.paletteX(), placement.paletteZ());
    }

    public static void checkDimensions(ChunkPartData.Placement placement, BuildingPartRE part) {
        throw new UnsupportedOperationException("issue 6: part helpers");
    }

    public static Set<Character> usedSymbols(BuildingPartRE part, PaletteRE palette) {
        throw new UnsupportedOperationException("issue 6: part helpers");
    }

    public static char allocateSymbol(Set<Character> used) {
        throw new UnsupportedOperationException("issue 6: part helpers");
    }

    public static BuildingPartRE replace(BuildingPartRE part, Map<Integer, Character> edits, PaletteRE localPalette) {
        throw new UnsupportedOperationException("issue 6: part helpers");
    }

    /** What generation does to a palette state: the placement's turn, when it rotates blocks. */
    public static BlockState transform(LostCityTerrainFeature feature, ChunkPartData.Placement placement, BlockState state) {
        return placement.rotatesBlocks() ? state.rotate(placement.transform().getMcRotation()) : state;
    }

    public static Result export(ServerLevel level, IDimensionInfo dimension, LevelChunk chunk, ChunkPartData data) throws IOException {
        throw new UnsupportedOperationException("issue 7: export");
    }
}
