/*
 * Places a chunk's building into the chunk during generation. generate looks up the chunk's
 * BuildingInfo. For each floor it loads the part from the part registry, builds its palette with
 * computePalette, walks every cell of the part, rotates the cell by the floor's Transform and
 * writes the picked block, plus a block entity where the block has one. Floors stack upward from
 * the profile's ground level, each starting where the previous part's slices ended. In edit mode a
 * tracker records part boundaries and every written cell, and the result is stored per chunk in
 * EditModeData.
 */
package mcjty.lostcities.worldgen;

import java.util.Random;

import javax.annotation.Nullable;

import mcjty.lostcities.editor.ChunkPartData;
import mcjty.lostcities.editor.EditModeData;
import mcjty.lostcities.editor.PartUpdater;
import mcjty.lostcities.setup.CustomRegistries;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.Transform;
import mcjty.lostcities.worldgen.lost.cityassets.Building;
import mcjty.lostcities.worldgen.lost.cityassets.BuildingPart;
import mcjty.lostcities.worldgen.lost.cityassets.CompiledPalette;
import mcjty.lostcities.worldgen.lost.cityassets.Palette;
import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;
import mcjty.lostcities.worldgen.lost.regassets.data.DataTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Generates the buildings of one dimension.
 */
public class LostCityTerrainFeature {
    /**
     * Compared by identity in generate: a picked state equal to this one becomes air when the
     * profile avoids water.
     */
    public final BlockState liquid = Blocks.WATER.defaultBlockState();
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    private final IDimensionInfo provider;

    public LostCityTerrainFeature(IDimensionInfo provider) {
        this.provider = provider;
    }

    /** Style palettes merged in order, then the building's palette, then the part's. */
    public CompiledPalette computePalette(BuildingInfo info, BuildingPart part) {
        Palette style = new Palette("style");
        // Later style palettes replace earlier ones symbol by symbol, since merge is a putAll into
        // the single style palette.
        info.getSelectedStylePalettes().forEach(style::merge);
        Building building = info.getPaletteBuilding();
        ServerLevel level = provider.getWorld();
        // Each layer wraps the previous compiled palette, so the part's entries win over the
        // building's, and the building's win over the style's; a null layer leaves the base as it
        // is.
        return layer(layer(new CompiledPalette(style), building == null ? null : building.getLocalPalette(level)),
                part.getLocalPalette(level));
    }

    /**
     * Returns the base itself when there is nothing to add, so a missing building or part palette
     * costs no copy.
     */
    private static CompiledPalette layer(CompiledPalette base, @Nullable Palette palette) {
        return palette == null ? base : new CompiledPalette(base, palette);
    }

    /** Stacks the building's floors from the ground level up, one part a floor at chunk-local 0,0. */
    public void generate(ChunkAccess chunk) {
        ChunkCoord coord = new ChunkCoord(provider.getType(), chunk.getPos().x, chunk.getPos().z);
        BuildingInfo info = BuildingInfo.getBuildingInfo(coord, provider);
        Building building = info.getPaletteBuilding();
        // Chunks without a building get nothing written.
        if (building == null) {
            return;
        }
        ServerLevel level = provider.getWorld();
        Registry<BuildingPartRE> parts = level.registryAccess().registryOrThrow(CustomRegistries.PART_REGISTRY_KEY);
        // Built only in edit mode; every tracker call below sits behind the null check.
        ChunkPartData.Tracker tracker = info.profile.EDITMODE
                ? new ChunkPartData.Tracker(chunk.getMinBuildHeight(), chunk.getMaxBuildHeight()) : null;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Reseeded for each cell below, so its state between cells never matters.
        Random random = new Random();
        int y = info.profile.GROUNDLEVEL;
        for (int floor = 0; floor < building.getFloors().size(); floor++) {
            ResourceLocation id = DataTools.fromName(building.getFloors().get(floor));
            // The registry name is set on the asset because BuildingPart.getName reads it for the
            // placement record and the error message.
            BuildingPart part = new BuildingPart(parts.get(id).setRegistryName(id));
            // transforms holds one entry per floor, so the floor index selects this floor's turn.
            Transform transform = info.transforms.get(floor);
            CompiledPalette palette = computePalette(info, part);
            ChunkPartData.Placement placement = new ChunkPartData.Placement(part.getName(), y, coord.chunkX(), coord.chunkZ(),
                    transform, ChunkPartData.Mode.PART, part.getXSize(), part.getZSize(), part.getSliceCount());
            if (tracker != null) {
                tracker.startPart(info, part, 0, y, 0, transform, ChunkPartData.Mode.PART);
            }
            String[] slices = part.getSlices();
            // One flat index over all cells, slice by slice, then row by row; for a 16x16 part,
            // index 300 gives sliceY 1, sliceX 12, sliceZ 2, which is character 2*16+12 = 44 of
            // slice 1.
            for (int index = 0; index < slices.length * part.getXSize() * part.getZSize(); index++) {
                int sliceY = index / (part.getXSize() * part.getZSize());
                int sliceX = index % part.getXSize();
                int sliceZ = index / part.getXSize() % part.getZSize();
                char symbol = slices[sliceY].charAt(sliceZ * part.getXSize() + sliceX);
                // Only the target cell is rotated; the slice string is always read unrotated.
                int x = transform.rotateX(sliceX, sliceZ);
                int z = transform.rotateZ(sliceX, sliceZ);
                pos.set(chunk.getPos().getMinBlockX() + x, y + sliceY, chunk.getPos().getMinBlockZ() + z);
                // Seeded per position exactly as PartPreview does, so preview and generation agree.
                random.setSeed(provider.getSeed() ^ Mth.getSeed(pos));
                BlockState state = palette.get(symbol, random);
                // A space with no palette entry is allowed and becomes air; any other undefined
                // symbol stops generation of this chunk.
                if (state == null && symbol != ' ') {
                    throw new IllegalArgumentException("undefined palette symbol '" + symbol + "' in " + part.getName());
                }
                state = state == null ? AIR : PartUpdater.transform(this, placement, state);
                Palette.Info extra = palette.getInfo(symbol);
                // The rules PartPreview.Rendering.material mirrors for Mode.PART.
                if ((state == AIR || state.is(Blocks.STRUCTURE_VOID)) && palette.isFixedState(symbol, state)) {
                    continue;
                }
                // Structure void, water when AVOID_WATER is set, or a torch symbol with lighting
                // disabled is written as air.
                if (state.is(Blocks.STRUCTURE_VOID) || state == liquid && info.profile.AVOID_WATER
                        || extra != null && extra.isTorch() && !info.profile.GENERATE_LIGHTING) {
                    state = AIR;
                }
                chunk.setBlockState(pos, state, false);
                if (tracker != null) {
                    tracker.recordWrite(x, pos.getY(), z);
                }
                if (state.getBlock() instanceof EntityBlock block) {
                    BlockEntity entity = block.newBlockEntity(pos.immutable(), state);
                    // The palette tag is copied so adding SpawnData and LootTable never changes
                    // the tag shared by every cell of the symbol.
                    CompoundTag data = extra == null || extra.tag() == null ? new CompoundTag() : extra.tag().copy();
                    if (extra != null && extra.mobId() != null) {
                        CompoundTag mob = new CompoundTag();
                        mob.putString("id", extra.mobId());
                        CompoundTag spawn = new CompoundTag();
                        spawn.put("entity", mob);
                        data.put("SpawnData", spawn);
                    }
                    if (extra != null && extra.loot() != null) {
                        data.putString("LootTable", extra.loot());
                    }
                    entity.loadWithComponents(data, level.registryAccess());
                    chunk.setBlockEntity(entity);
                }
            }
            if (tracker != null) {
                tracker.endPart();
            }
            // The next floor starts right above this part's top slice.
            y += part.getSliceCount();
        }
        if (tracker != null) {
            tracker.finishConstruction();
            EditModeData.getData(level).setPartData(coord, tracker.finish(chunk));
        }
    }
}
