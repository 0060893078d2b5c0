package mcjty.lostcities.worldgen;

import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.cityassets.BuildingPart;
import mcjty.lostcities.worldgen.lost.cityassets.CompiledPalette;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Generates the buildings of one dimension.
 */
public class LostCityTerrainFeature {
    public final BlockState liquid = Blocks.WATER.defaultBlockState();

    private final IDimensionInfo provider;

    public LostCityTerrainFeature(IDimensionInfo provider) {
        this.provider = provider;
    }

    /** Style palettes merged in order, then the building's palette, then the part's. */
    public CompiledPalette computePalette(BuildingInfo info, BuildingPart part) {
        throw new UnsupportedOperationException("issue 5: palettes");
    }

    public void generate(ChunkAccess chunk) {
        throw new UnsupportedOperationException("issue 5: generation");
    }
}
