/*
 * Lets an edit-mode world show edited building parts in place and later restore the parts as
 * authored. refresh finds the levels whose profile is in edit mode, then walks every loaded chunk
 * that has part data and a baseline. Each placement in a chunk is resolved to an Override (read
 * once per part name per refresh) and then to a Rendering. ChunkPartData.repaint then asks a
 * callback for the new material of each block. The overrides map, the workspace and the edit
 * palettes are shared by all chunks of one refresh. revert archives a chunk's part files and
 * repaints the chunk with no material callback.
 */
package mcjty.lostcities.editor;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.setup.CustomRegistries;
import mcjty.lostcities.setup.Registration;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.cityassets.BuildingPart;
import mcjty.lostcities.worldgen.lost.cityassets.CompiledPalette;
import mcjty.lostcities.worldgen.lost.cityassets.Palette;
import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;
import mcjty.lostcities.worldgen.lost.regassets.data.DataTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Repaints loaded edit-mode chunks with the current part overrides, and reverts them to the authored parts.
 */
public final class PartPreview {

    /**
     * editMode is false only when no level runs in edit mode. chunks counts only chunks where at
     * least one block changed, and blocks sums those changes. errors keeps insertion order and
     * collapses identical messages.
     */
    public record RefreshResult(boolean editMode, int chunks, long blocks, Set<String> errors) {
    }

    /**
     * Holds the number of repainted blocks, plus the file count and directory of the archive that
     * received the part files.
     */
    public record RevertResult(int blocks, int files, Path archive) {
    }

    /**
     * Has three shapes: both parts null and valid means the part has no override; both null and
     * invalid means reading failed; otherwise it pairs the registry part with the workspace copy,
     * or with the registry part again when only shared palettes are overridden.
     */
    private record Override(BuildingPartRE original, BuildingPartRE updated, boolean invalid) {
    }

    /**
     * Pairs a registry part with the palette that normal generation computes for it at one
     * placement.
     */
    private record AuthoredPart(BuildingPartRE part, CompiledPalette palette) {
    }

    /**
     * Holds everything needed to recompute the materials of one placement; entityMaterials is a
     * per-placement cache of block entity materials.
     */
    private static final class Rendering {

        private final HolderLookup.Provider registries;
        private final ChunkPartData.Placement placement;
        private final BuildingInfo info;
        private final LostCityTerrainFeature feature;
        private final BuildingPartRE original;
        private final BuildingPartRE updated;
        private final BuildingPart updatedPart;
        private final CompiledPalette originalPalette;
        private final CompiledPalette updatedPalette;
        private final Map<ChunkPartData.Material, ChunkPartData.Material> entityMaterials;

        private Rendering(HolderLookup.Provider registries, ChunkPartData.Placement placement,
                          BuildingInfo info, LostCityTerrainFeature feature,
                          BuildingPartRE original, BuildingPartRE updated, BuildingPart updatedPart,
                          CompiledPalette originalPalette, CompiledPalette updatedPalette, Map<ChunkPartData.Material, ChunkPartData.Material> entityMaterials) {
            this.registries = registries;
            this.placement = placement;
            this.info = info;
            this.feature = feature;
            this.original = original;
            this.updated = updated;
            this.updatedPart = updatedPart;
            this.originalPalette = originalPalette;
            this.updatedPalette = updatedPalette;
            this.entityMaterials = entityMaterials;
        }

        /**
         * Compares the symbol at this source index in the authored part with the symbol in the
         * edited part. If both symbols resolve to the same block choices and torch flag, the
         * existing block stays, and only its payload is replaced when the block entity data
         * differs. Otherwise a new state is chosen and passed through the same special cases that
         * generation applies.
         */
        private ChunkPartData.Material material(int index, BlockPos pos, ChunkPartData.Material existing, Random random) {
            char before = PartUpdater.sourceSymbol(original, index);
            char after = PartUpdater.sourceSymbol(updated, index);
            CompoundTag payload = BlockEntityTemplate.payload(updatedPalette.getInfo(after));

            if (originalPalette.hasSameBlocks(before, updatedPalette, after)
                    && torch(originalPalette, before) == torch(updatedPalette, after)) {
                // The block choices are unchanged: keep the existing state and only swap the payload if it differs
                return Objects.equals(BlockEntityTemplate.payload(originalPalette.getInfo(before)), payload)
                        ? existing
                        : materialWithData(existing.state(), payload);
            }

            // Reseeding from the world seed and a position hash means repeated refreshes pick the
            // same palette variant at the same position, whatever order the blocks are visited in.
            random.setSeed(info.provider.getSeed() ^ Mth.getSeed(pos));
            BlockState state = updatedPalette.get(after, random);
            // A blank symbol without a palette entry becomes air. Any other missing symbol throws,
            // and refresh records the error against the whole chunk.
            if (state == null && after == ' ') {
                return materialWithData(Blocks.AIR.defaultBlockState(), null);
            } else if (state == null) {
                throw new IllegalArgumentException("undefined palette symbol '" + after + "' in " + updated.getRegistryName());
            }

            // The state is transformed for the placement before the mode checks, so those checks
            // see the final state.
            state = PartUpdater.transform(feature, placement, state);
            // Structure void keeps the existing block when the authored symbol fixes that state,
            // except in hard-air and water-level parts. In water-level parts it becomes the
            // feature's liquid below waterLevel, unless the profile avoids water or the part's
            // meta sets nowater or forcedair. In every other case it becomes air.
            if (state.is(Blocks.STRUCTURE_VOID)) {
                if (placement.mode() != ChunkPartData.Mode.HARD_AIR_PART
                        && placement.mode() != ChunkPartData.Mode.WATER_LEVEL_PART
                        && originalPalette.isFixedState(before, state)) {
                    return existing;
                } else if (placement.mode() == ChunkPartData.Mode.WATER_LEVEL_PART
                        && !info.profile.AVOID_WATER
                        && !updatedPart.getMetaBoolean("nowater")
                        && !updatedPart.getMetaBoolean("forcedair")
                        && pos.getY() < info.waterLevel) {
                    return materialWithData(feature.liquid, null);
                }
                return materialWithData(Blocks.AIR.defaultBlockState(), null);
            } else if (state == Blocks.AIR.defaultBlockState()
                    && placement.mode() != ChunkPartData.Mode.BRIDGE
                    && placement.mode() != ChunkPartData.Mode.SCATTERED_SUPPORT
                    && originalPalette.isFixedState(before, state)) {
                return existing;
            } else if (placement.mode() != ChunkPartData.Mode.BRIDGE
                    && placement.mode() != ChunkPartData.Mode.SUPPORT
                    && placement.mode() != ChunkPartData.Mode.SCATTERED_SUPPORT
                    && state == feature.liquid && info.profile.AVOID_WATER) {
                return materialWithData(Blocks.AIR.defaultBlockState(), null);
            } else if (torch(updatedPalette, after) && !info.profile.GENERATE_LIGHTING
                    && placement.mode() != ChunkPartData.Mode.SUPPORT
                    && placement.mode() != ChunkPartData.Mode.SCATTERED_SUPPORT) {
                return materialWithData(Blocks.AIR.defaultBlockState(), null);
            } else {
                return materialWithData(state, payload);
            }
        }

        /**
         * States without a block entity drop the payload. For other states the cache key is the
         * state with the requested payload, while the cached value carries the data from
         * BlockEntityTemplate.expected. Each distinct state and payload pair is therefore computed
         * once per placement.
         */
        private ChunkPartData.Material materialWithData(BlockState state, CompoundTag payload) {
            if (!state.hasBlockEntity()) {
                return new ChunkPartData.Material(state, null);
            }
            // Block entity materials are cached per state and payload
            return this.entityMaterials.computeIfAbsent(new ChunkPartData.Material(state, payload), material ->
                    new ChunkPartData.Material(state, BlockEntityTemplate.expected(this.registries, state, payload)));
        }

        /**
         * A symbol that has no palette info counts as not a torch.
         */
        private static boolean torch(CompiledPalette palette, char symbol) {
            Palette.Info info = palette.getInfo(symbol);
            return info != null && info.isTorch();
        }
    }

    private PartPreview() {
    }

    /**
     * Repaints the loaded edit-mode chunks that have a baseline with the current part overrides.
     */
    public static RefreshResult refresh(MinecraftServer server) throws IOException {
        // Only levels whose profile has EDITMODE take part. If there are none, the result reports
        // edit mode off and no chunk is touched.
        Map<ResourceKey<Level>, IDimensionInfo> dimensions = new HashMap<>();
        for (ServerLevel level : server.getAllLevels()) {
            IDimensionInfo dimension = Registration.LOSTCITY_FEATURE.get().getDimensionInfo(level);
            if (dimension != null && dimension.getProfile().EDITMODE) {
                dimensions.put(level.dimension(), dimension);
            }
        }
        if (dimensions.isEmpty()) {
            return new RefreshResult(false, 0, 0, Set.of());
        }
        // The overrides map caches each part name's result, failures included, so each part file
        // is read at most once per refresh.
        PartUpdates workspace = PartUpdates.open();
        EditPalettes palettes = new EditPalettes(workspace);
        Registry<BuildingPartRE> registry = server.registryAccess().registryOrThrow(CustomRegistries.PART_REGISTRY_KEY);
        Map<ResourceLocation, Override> overrides = new HashMap<>();
        Set<String> errors = new LinkedHashSet<>();
        int chunks = 0;
        long blocks = 0;

        for (LevelChunk chunk : ChunkPartData.loadedChunks(server).toList()) {
            ServerLevel level = (ServerLevel) chunk.getLevel();
            IDimensionInfo dimension = dimensions.get(level.dimension());
            ChunkPartData data = ChunkPartData.get(chunk);
            // Skips chunks from other dimensions, chunks without part data, and chunks without a
            // baseline.
            if (dimension == null || data == null || !data.hasBaseline()) {
                continue;
            }

            // A failure in one chunk is recorded with its dimension and chunk position and logged,
            // and the loop moves on. Chunks with zero changed blocks are not counted.
            try {
                int changed = refreshChunk(workspace, palettes, registry, overrides, errors, chunk, level, dimension, data);
                if (changed > 0) {
                    chunks++;
                    blocks += changed;
                }
            } catch (RuntimeException e) {
                String error = level.dimension().location() + " " + chunk.getPos() + " (" + e.getMessage() + ")";
                errors.add(error);
                LostCities.LOGGER.warn("Could not refresh Lost Cities chunk {}", error, e);
            }
        }
        return new RefreshResult(true, chunks, blocks, errors);
    }

    /**
     * Sorts the placements into invalid ones and ones with a Rendering. Placements whose part has
     * no override get neither, so the repaint callback gives them their original material. Returns
     * the changed-block count that repaint reports.
     */
    private static int refreshChunk(PartUpdates workspace, EditPalettes palettes, Registry<BuildingPartRE> registry,
                                    Map<ResourceLocation, Override> overrides, Set<String> errors,
                                    LevelChunk chunk, ServerLevel level, IDimensionInfo dimension, ChunkPartData data) {
        Map<ChunkPartData.Placement, Rendering> renderings = new HashMap<>();
        Set<ChunkPartData.Placement> invalid = new LinkedHashSet<>();

        for (ChunkPartData.Placement placement : data.placements()) {
            ResourceLocation name = DataTools.fromName(placement.partName());
            // Passing palettes.hasOverrides makes shared palette overrides re-render every part,
            // even one without its own override file.
            Override override = overrides.computeIfAbsent(name, key -> readOverride(workspace, registry, key, palettes.hasOverrides(), errors));
            // Invalid placements keep their existing blocks untouched.
            if (override.invalid()) {
                invalid.add(placement);
                continue;
            }
            if (override.updated() != null) {
                try {
                    // A failure while building a rendering, such as a size mismatch or an
                    // undefined symbol, invalidates only this placement.
                    renderings.computeIfAbsent(placement, key -> rendering(level, dimension, key, override, palettes));
                } catch (RuntimeException e) {
                    errors.add(name + " (" + e.getMessage() + ")");
                    invalid.add(placement);
                }
            }
        }
        // A chunk that already shows a preview is still repainted when nothing renders, so its
        // placements go back to their original material.
        if (renderings.isEmpty() && !data.hasPreview()) {
            return 0;
        }
        // One Random is shared by all blocks; material reseeds it per position.
        Random random = new Random();
        // Per block: an invalid placement keeps the existing material, a placement without a
        // rendering gets the original, and any other placement gets a recomputed material.
        return data.repaint(chunk, authoredBlockEntities(level, dimension, registry), (placement, source, pos, original, existing) -> {
            if (invalid.contains(placement)) {
                return existing;
            }
            Rendering rendering = renderings.get(placement);
            return rendering == null ? original : rendering.material(source, pos, original, random);
        });
    }

    /**
     * Example: with no workspace file and no shared palette overrides, the result is an empty
     * valid Override. With a file but no registry entry, the error is recorded and an invalid
     * Override is returned.
     */
    private static Override readOverride(PartUpdates workspace, Registry<BuildingPartRE> registry, ResourceLocation name,
                                         boolean sharedOverrides, Set<String> errors) {
        try {
            BuildingPartRE updated = workspace.read(name);
            if (updated == null && !sharedOverrides) {
                return new Override(null, null, false);
            }
            BuildingPartRE original = registry.get(name);
            if (original == null) {
                throw new IllegalArgumentException("part is missing from the active datapacks");
            }
            // The chosen part is given the requested name before it is stored.
            return new Override(original, (updated == null ? original : updated).setRegistryName(name), false);
        } catch (IOException | RuntimeException e) {
            errors.add(name + " (" + e.getMessage() + ")");
            return new Override(null, null, true);
        }
    }

    /**
     * Both parts must fit the placement's dimensions. The authored palette is computed the way
     * generation does it, while the edited palette comes from the edit palettes.
     */
    private static Rendering rendering(ServerLevel level, IDimensionInfo dimension, ChunkPartData.Placement placement,
                                       Override override, EditPalettes palettes) {
        PartUpdater.checkDimensions(placement, override.original());
        PartUpdater.checkDimensions(placement, override.updated());
        BuildingPart original = new BuildingPart(override.original().setRegistryName(override.updated().getRegistryName()));
        // When the override holds one instance for both parts, one BuildingPart serves both
        // palettes.
        BuildingPart updated = override.original() == override.updated() ? original : new BuildingPart(override.updated());
        BuildingInfo info = BuildingInfo.getBuildingInfo(PartUpdater.paletteCoord(level, placement), dimension);
        LostCityTerrainFeature feature = dimension.getFeature();
        CompiledPalette originalPalette = feature.computePalette(info, original);
        CompiledPalette updatedPalette = palettes.compile(level, info, updated);
        // Reject symbols the updated palette does not define
        for (String slice : override.updated().getSlices()) {
            for (int i = 0; i < slice.length(); i++) {
                char symbol = slice.charAt(i);
                if (symbol != ' ' && !updatedPalette.isDefined(symbol)) {
                    throw new IllegalArgumentException("undefined palette symbol '" + symbol + "'");
                }
            }
        }
        return new Rendering(level.registryAccess(), placement, info, feature, override.original(), override.updated(),
                updated, originalPalette, updatedPalette, new HashMap<>());
    }

    /**
     * Builds the callback that repaint uses to get the block entity data an authored block should
     * carry. Parts are resolved and cached per placement. Because computeIfAbsent does not store a
     * null result, a missing or mis-sized part is looked up again for each of its blocks.
     */
    private static ChunkPartData.OriginalBlockEntity authoredBlockEntities(ServerLevel level, IDimensionInfo dimension,
                                                                           Registry<BuildingPartRE> registry) {
        Map<ChunkPartData.Placement, AuthoredPart> originals = new HashMap<>();
        LostCityTerrainFeature feature = dimension.getFeature();
        return (placement, source, state) -> {
            AuthoredPart authored = originals.computeIfAbsent(placement, key -> {
                ResourceLocation name = DataTools.fromName(key.partName());
                BuildingPartRE part = registry.get(name);
                if (part == null) {
                    return null;
                }
                try {
                    PartUpdater.checkDimensions(key, part);
                } catch (IllegalArgumentException e) {
                    return null;
                }
                BuildingInfo info = BuildingInfo.getBuildingInfo(PartUpdater.paletteCoord(level, key), dimension);
                BuildingPart buildingPart = new BuildingPart(part.setRegistryName(name));
                return new AuthoredPart(part, feature.computePalette(info, buildingPart));
            });
            if (authored == null) {
                return null;
            }
            char symbol = PartUpdater.sourceSymbol(authored.part(), source);
            Palette.Info entry = authored.palette().getInfo(symbol);
            // Symbols with a generation hook get no authored block entity data.
            if (BlockEntityTemplate.hasGenerationHook(entry)) {
                return null;
            }
            // Only a block that one of the symbol's palette states produces gets the authored block entity
            if (authored.palette().getAll(symbol).stream()
                    .noneMatch(candidate -> PartUpdater.transform(feature, placement, candidate).getBlock() == state.getBlock())) {
                return null;
            }
            return BlockEntityTemplate.expected(level.registryAccess(), state, BlockEntityTemplate.payload(entry));
        };
    }

    /** Archives the part files of one preview chunk and restores its authored blocks. */
    public static RevertResult revert(LevelChunk chunk, ChunkPartData data, IDimensionInfo dimension) throws IOException {
        // Collects the part name of every placement; a name can appear more than once when a part
        // is placed more than once.
        List<ResourceLocation> parts = new ArrayList<>();
        for (ChunkPartData.Placement placement : data.placements()) {
            parts.add(DataTools.fromName(placement.partName()));
        }
        // The archive is made before any block changes, so a failing archive throws IOException
        // and leaves the chunk unpainted.
        PartUpdates.Archive archive = PartUpdates.open().archive(parts);
        ServerLevel level = (ServerLevel) chunk.getLevel();
        Registry<BuildingPartRE> registry = level.registryAccess().registryOrThrow(CustomRegistries.PART_REGISTRY_KEY);
        // Passing no material callback repaints the authored blocks.
        int blocks = data.repaint(chunk, authoredBlockEntities(level, dimension, registry), null);
        return new RevertResult(blocks, archive.files(), archive.directory());
    }
}
