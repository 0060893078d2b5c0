/*
 * Records which part placement and which source cell produced each generated block of a chunk, and
 * keeps snapshots so a preview can be painted over those cells and the originals put back. Tracker
 * gathers placements and cell owners during construction, and finish attaches the packed result.
 * onChunkLoad captures a baseline of live blocks and block-entity NBT once and registers the chunk
 * in a weak map read by loadedChunks. findChanges, cellAt and repaint walk the same sorted cells
 * array, and findChanges and repaint dereference the baseline, so onChunkLoad must run before
 * them.
 */
package mcjty.lostcities.editor;

import com.google.common.collect.MapMaker;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import mcjty.lostcities.setup.Registration;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.Transform;
import mcjty.lostcities.worldgen.lost.cityassets.IBuildingPart;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ChunkPartData {

    /**
     * Round-trips through a plain CompoundTag: decoding uses the tag constructor and encoding uses
     * save, so the NBT keys used there are the persisted format.
     */
    public static final Codec<ChunkPartData> CODEC =
            CompoundTag.CODEC.xmap(ChunkPartData::new, ChunkPartData::save);

    public enum Mode {
        PART,
        HARD_AIR_PART,
        BRIDGE,
        SUPPORT,
        SCATTERED_SUPPORT,
        WATER_LEVEL_PART
    }

    /**
     * One part placement as recorded during generation.
     */
    public record Placement(String partName, int y, int paletteX, int paletteZ,
                            Transform transform, Mode mode, int xSize, int zSize, int slices) {

        public boolean rotatesBlocks() {
            return transform != Transform.ROTATE_NONE && mode != Mode.BRIDGE && mode != Mode.SCATTERED_SUPPORT;
        }

        /**
         * The sizes are stored under width, depth and height, which load maps back to xSize, zSize
         * and slices.
         */
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putString("part", partName);
            tag.putInt("y", y);
            tag.putInt("paletteX", paletteX);
            tag.putInt("paletteZ", paletteZ);
            tag.putString("transform", transform.name());
            tag.putString("mode", mode.name());
            tag.putInt("width", xSize);
            tag.putInt("depth", zSize);
            tag.putInt("height", slices);
            return tag;
        }

        /**
         * A transform or mode name that the enum lacks makes valueOf throw
         * IllegalArgumentException, which fails the whole decode.
         */
        private static Placement load(CompoundTag tag) {
            return new Placement(tag.getString("part"), tag.getInt("y"),
                    tag.getInt("paletteX"), tag.getInt("paletteZ"),
                    Transform.valueOf(tag.getString("transform")),
                    Mode.valueOf(tag.getString("mode")),
                    tag.getInt("width"), tag.getInt("depth"), tag.getInt("height"));
        }
    }

    /**
     * Block state plus optional block-entity NBT for one cell.
     */
    record Material(BlockState state, @Nullable CompoundTag blockEntity) {
    }

    /** A tracked cell with its current state and block-entity NBT. */
    record Cell(Placement placement, int sourceIndex, int worldY,
                BlockState current, @Nullable CompoundTag blockEntity,
                boolean compareTemplateData) {
    }

    /** Computes the desired material for one tracked cell. */
    @FunctionalInterface
    interface Preview {
        /**
         * original is the baseline material, and currentPreview is what the stored preview holds
         * for the cell, or original when it holds nothing. repaint treats a result equal to
         * original as no preview for that cell.
         */
        Material material(Placement placement, int sourceIndex, BlockPos position,
                          Material original, Material currentPreview);
    }

    /** Reconstructs original block-entity NBT for baselines saved without block-entity data. */
    @FunctionalInterface
    interface OriginalBlockEntity {
        /**
         * Called by repaint only for cells whose baseline has no block-entity map and whose
         * original state carries a block entity.
         */
        @Nullable CompoundTag data(Placement placement, int sourceIndex, BlockState state);
    }

    /**
     * A palette of block states with per-cell palette indices (or cell/index pairs for a preview),
     * and optional block-entity NBT keyed by cell.
     */
    private record Baseline(ListTag palette, int[] states,
                            @Nullable Int2ObjectMap<CompoundTag> blockEntities) {

        /**
         * A null map means the snapshot was saved without block-entity data, and every cell then
         * reports null.
         */
        private @Nullable CompoundTag blockEntity(int cell) {
            return blockEntities == null ? null : blockEntities.get(cell);
        }
    }

    /**
     * An index into this list is the second value of each cells triple.
     */
    private final List<Placement> placements;
    /**
     * Flat triples of (position code, placement index, source index), sorted by code. The code
     * packs y << 8 | z << 4 | x, and because the low byte is never negative, sorted codes order
     * cells by y, then z, then x.
     */
    private final int[] cells;
    /**
     * Snapshot with one palette index per cell, parallel to the triples; it stays null until the
     * first load captures it.
     */
    private volatile Baseline baseline;
    /**
     * Snapshot of (cell index, palette index) pairs sorted by cell index, or null when no cell
     * differs from the baseline. Both snapshot fields are replaced whole and read into locals, so
     * a reader sees one consistent snapshot.
     */
    private volatile Baseline preview;

    /**
     * The list is copied, but the array is kept as given; finish builds a fresh one for each
     * chunk.
     */
    private ChunkPartData(List<Placement> placements, int[] cells) {
        this.placements = List.copyOf(placements);
        this.cells = cells;
    }

    /**
     * A missing baseline key leaves baseline null, so onChunkLoad captures a fresh one. The
     * palettes live under states and previewStates.
     */
    private ChunkPartData(CompoundTag tag) {
        List<Placement> loaded = new ArrayList<>();
        for (Tag value : tag.getList("parts", Tag.TAG_COMPOUND)) {
            loaded.add(Placement.load((CompoundTag) value));
        }
        this.placements = List.copyOf(loaded);
        this.cells = tag.getIntArray("cells");
        if (tag.contains("baseline", Tag.TAG_INT_ARRAY)) {
            this.baseline = new Baseline(tag.getList("states", Tag.TAG_COMPOUND),
                    tag.getIntArray("baseline"), loadBlockEntities(tag, "blockEntities"));
        }
        if (tag.contains("preview", Tag.TAG_INT_ARRAY)) {
            this.preview = new Baseline(tag.getList("previewStates", Tag.TAG_COMPOUND),
                    tag.getIntArray("preview"), loadBlockEntities(tag, "previewBlockEntities"));
        }
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag parts = new ListTag();
        placements.forEach(placement -> parts.add(placement.save()));
        tag.put("parts", parts);
        tag.putIntArray("cells", cells);
        Baseline loadedBaseline = baseline;
        if (loadedBaseline != null) {
            tag.put("states", loadedBaseline.palette());
            tag.putIntArray("baseline", loadedBaseline.states());
            // A legacy baseline with a null map writes no blockEntities key, so it loads back as
            // legacy.
            saveBlockEntities(tag, "blockEntities", loadedBaseline.blockEntities());
        }
        Baseline loadedPreview = preview;
        if (loadedPreview != null) {
            tag.put("previewStates", loadedPreview.palette());
            tag.putIntArray("preview", loadedPreview.states());
            saveBlockEntities(tag, "previewBlockEntities", loadedPreview.blockEntities());
        }
        return tag;
    }

    List<Placement> placements() {
        return placements;
    }

    public static @Nullable ChunkPartData get(ChunkAccess chunk) {
        return chunk.getExistingDataOrNull(Registration.CHUNK_PART_DATA);
    }

    /**
     * Captures the baseline on the first load after generation and marks the chunk unsaved so the
     * baseline is persisted; later loads reuse the stored one.
     */
    public static void onChunkLoad(LevelChunk chunk) {
        ChunkPartData data = get(chunk);
        if (data != null) {
            if (!data.hasBaseline()) {
                data.captureBaseline(chunk);
                chunk.setUnsaved(true);
            }
            // Every loaded chunk with part data is registered, reloaded ones included, so
            // loadedChunks can find it.
            PREVIEWABLE_CHUNKS.put(chunk, data);
        }
    }

    static Stream<LevelChunk> loadedChunks(MinecraftServer server) {
        // The weak map can still hold chunks that were unloaded but not yet collected. Keeping
        // only chunks whose level belongs to this server and whose slot still holds this exact
        // chunk object drops them.
        return PREVIEWABLE_CHUNKS.keySet().stream()
                .filter(chunk -> chunk.getLevel() instanceof ServerLevel level
                        && level.getServer() == server
                        && level.getChunkSource().getChunkNow(chunk.getPos().x, chunk.getPos().z) == chunk);
    }

    public boolean hasBaseline() {
        return baseline != null;
    }

    private void captureBaseline(LevelChunk chunk) {
        ListTag states = new ListTag();
        Map<BlockState, Integer> materialIndices = new IdentityHashMap<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // cells holds three ints per cell, so this is the cell count.
        int[] indices = new int[cells.length / 3];
        Int2ObjectOpenHashMap<CompoundTag> captured = new Int2ObjectOpenHashMap<>();
        for (int index = 0; index < indices.length; index++) {
            setPosition(chunk, pos, cells[index * 3]);
            BlockState state = chunk.getBlockState(pos);
            // Palette entries are deduplicated by identity, which works because each BlockState is
            // a single shared instance.
            indices[index] = indexState(states, materialIndices, state);
            CompoundTag blockEntity = BlockEntityTemplate.capture(chunk, pos, state);
            if (blockEntity != null) {
                captured.put(index, blockEntity);
            }
        }
        // The map is never null here, so a captured baseline is never treated as saved without
        // block-entity data.
        baseline = new Baseline(states, indices, captured);
    }

    /** Cells that differ from their stored original or from the applied preview. */
    List<Cell> findChanges(LevelChunk chunk, HolderGetter<Block> blockLookup) {
        List<BlockState> states = decodePalette(baseline, blockLookup);
        Int2ObjectMap<Material> previewStates = appliedPreview(blockLookup);
        List<Cell> result = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // A cell listed in the preview is compared against the preview material and NBT; any other
        // cell is compared against the baseline.
        for (int index = 0; index < baseline.states().length; index++) {
            int offset = index * 3;
            setPosition(chunk, pos, cells[offset]);
            BlockState current = chunk.getBlockState(pos);
            Material preview = previewStates.get(index);
            Baseline reference = preview == null ? baseline : this.preview;
            BlockState expected = preview == null ? states.get(baseline.states()[index]) : preview.state();
            CompoundTag currentEntity = BlockEntityTemplate.capture(chunk, pos, current);
            boolean stateChange = !sameState(current, expected);
            // A legacy reference has no NBT to compare with, so a matching state that carries a
            // block entity is always reported. It is flagged so the caller can compare it against
            // template data instead.
            boolean templateData = !stateChange && current.hasBlockEntity()
                    && reference.blockEntities() == null;
            // Otherwise a cell is reported when its state differs, with any two air variants
            // counting as equal, or when its captured NBT differs from the stored NBT. Empty NBT
            // on both sides is null and therefore equal.
            if (stateChange || templateData
                    || !Objects.equals(currentEntity, reference.blockEntity(index))) {
                // The placement comes from the triple's second value, the source index from its
                // third, and worldY from the decoded position.
                result.add(new Cell(placements.get(cells[offset + 1]), cells[offset + 2],
                        pos.getY(), current, currentEntity, templateData));
            }
        }
        return result;
    }

    /** Returns the tracked cell at the position, or {@code null} when none is tracked. */
    Cell cellAt(LevelChunk chunk, BlockPos position) {
        // Out-of-range y is rejected before encoding, because the code stores y unmasked.
        if (chunk.isOutsideBuildHeight(position)) {
            return null;
        }
        // Same packing as cells; masking reduces x and z to chunk-local 0 to 15.
        int code = position.getY() << 8 | (position.getZ() & 15) << 4 | (position.getX() & 15);
        // Binary search over the triples, valid only because cells is sorted by code. The returned
        // Cell carries no NBT and never asks for template comparison.
        for (int low = 0, high = cells.length / 3 - 1; low <= high;) {
            int middle = (low + high) >>> 1;
            int offset = middle * 3;
            if (cells[offset] == code) {
                return new Cell(placements.get(cells[offset + 1]), cells[offset + 2],
                        position.getY(), chunk.getBlockState(position), null, false);
            }
            if (cells[offset] < code) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return null;
    }

    boolean hasPreview() {
        return preview != null;
    }

    /**
     * Replaces the stored preview with every cell whose desired material differs from the actual
     * original. A null renderer restores the stored original for all tracked cells.
     */
    int repaint(LevelChunk chunk, OriginalBlockEntity legacyOriginal, @Nullable Preview renderer) {
        // A null renderer makes every cell's target its original and disables the skip below.
        // Every tracked cell is then checked against the world, including cells changed by other
        // means.
        boolean revert = renderer == null;
        ServerLevel level = (ServerLevel) chunk.getLevel();
        HolderGetter<Block> blockLookup = level.holderLookup(Registries.BLOCK);
        List<BlockState> originalStates = decodePalette(baseline, blockLookup);
        Int2ObjectMap<Material> currentPreview = appliedPreview(blockLookup);
        Int2ObjectOpenHashMap<Material> desiredStates = new Int2ObjectOpenHashMap<>();
        Int2ObjectOpenHashMap<Material> writes = new Int2ObjectOpenHashMap<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int index = 0; index < baseline.states().length; index++) {
            int offset = index * 3;
            setPosition(chunk, pos, cells[offset]);
            BlockState state = originalStates.get(baseline.states()[index]);
            Placement placement = placements.get(cells[offset + 1]);
            int sourceIndex = cells[offset + 2];
            // Legacy cells get their original NBT from the callback. Other cells get it from the
            // baseline map, where a missing entry means no NBT.
            boolean legacyEntity = baseline.blockEntities() == null && state.hasBlockEntity();
            CompoundTag originalBlockEntity = legacyEntity
                    ? legacyOriginal.data(placement, sourceIndex, state)
                    : baseline.blockEntity(index);
            Material original = new Material(state, originalBlockEntity);
            // Cells absent from the stored preview are currently showing their original.
            Material currentTarget = currentPreview.getOrDefault(index, original);
            Material target = revert ? original
                    : renderer.material(placement, sourceIndex, pos, original, currentTarget);
            // desiredStates becomes the next preview. It keeps only cells whose target differs
            // from the original, so a target equal to the original drops the cell from the
            // preview.
            if (!sameMaterial(original, target)) {
                desiredStates.put(index, target);
            }
            // A cell whose target matches what is already recorded is skipped without reading the
            // world, so a later change to that cell is left alone unless reverting.
            if (!revert && sameMaterial(currentTarget, target)) {
                continue;
            }
            BlockState current = chunk.getBlockState(pos);
            // For a legacy cell with no NBT on either side there is nothing to compare, so only
            // the state decides.
            boolean compareBlockEntity = !legacyEntity
                    || originalBlockEntity != null || target.blockEntity() != null;
            if (!sameState(current, target.state())
                    || compareBlockEntity
                    && !Objects.equals(BlockEntityTemplate.capture(chunk, pos, current),
                    target.blockEntity())) {
                writes.put(index, target);
            }
        }
        int editedCells = 0;
        // Writes are applied in ascending cell index rather than hash-map order, which by the
        // sorted codes means lowest y first.
        int[] ordered = writes.keySet().toIntArray();
        Arrays.sort(ordered);
        for (int index : ordered) {
            setPosition(chunk, pos, cells[index * 3]);
            Material target = writes.get(index);
            // The block state is only written when it differs; block-entity data alone is restored below.
            boolean applied = !sameState(chunk.getBlockState(pos), target.state())
                    && level.setBlock(pos, target.state(), Block.UPDATE_CLIENTS
                            | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS);
            // The state is read again because setBlock may be refused or may leave a different
            // state; success means the world now holds the target state.
            BlockState current = chunk.getBlockState(pos);
            boolean success = sameState(current, target.state());
            // Block-entity data is put back only when the state is right but its captured NBT
            // differs from the target, whether or not setBlock ran.
            if (success && !Objects.equals(BlockEntityTemplate.capture(chunk, pos, current),
                    target.blockEntity())) {
                success = BlockEntityTemplate.restore(level, pos, current, target.blockEntity());
                applied |= success;
            }
            // Counts cells where the state or the block entity was actually replaced.
            if (applied) {
                editedCells++;
            }
            if (!success) {
                // Only entries that were actually placed are committed to preview state.
                if (currentPreview.containsKey(index)) {
                    desiredStates.put(index, currentPreview.get(index));
                } else {
                    desiredStates.remove(index);
                }
            }
        }
        // Material record equality decides this, so only a real change to the desired set rewrites
        // the preview and marks the chunk unsaved. A render that changes nothing leaves both maps
        // equal, and nothing is saved.
        if (!desiredStates.equals(currentPreview)) {
            savePreview(desiredStates);
            chunk.setUnsaved(true);
        }
        return editedCells;
    }

    private void savePreview(Int2ObjectMap<Material> updates) {
        // An empty set clears the preview, so hasPreview turns false and findChanges compares
        // every cell with the baseline.
        if (updates.isEmpty()) {
            preview = null;
            return;
        }
        ListTag states = new ListTag();
        Map<BlockState, Integer> materialIndices = new IdentityHashMap<>();
        Int2ObjectOpenHashMap<CompoundTag> captured = new Int2ObjectOpenHashMap<>();
        // Two ints per entry, cell index then palette index, in ascending cell index. For example,
        // updates {4: stone, 1: stone} give data [1, 0, 4, 0] and a one-entry palette.
        int[] data = new int[updates.size() * 2];
        int index = 0;
        int[] ordered = updates.keySet().toIntArray();
        Arrays.sort(ordered);
        for (int triple : ordered) {
            data[index++] = triple;
            Material material = updates.get(triple);
            data[index++] = indexState(states, materialIndices, material.state());
            if (material.blockEntity() != null) {
                captured.put(triple, material.blockEntity());
            }
        }
        preview = new Baseline(states, data, captured);
    }

    /**
     * Decodes the stored pairs into a map from cell index to material. With no preview the map is
     * empty, so callers fall back to the baseline.
     */
    private Int2ObjectMap<Material> appliedPreview(HolderGetter<Block> blockLookup) {
        Int2ObjectOpenHashMap<Material> states = new Int2ObjectOpenHashMap<>();
        Baseline loaded = preview;
        if (loaded != null) {
            List<BlockState> values = decodePalette(loaded, blockLookup);
            for (int index = 0; index < loaded.states().length; index += 2) {
                int triple = loaded.states()[index];
                states.put(triple, new Material(values.get(loaded.states()[index + 1]),
                        loaded.blockEntity(triple)));
            }
        }
        return states;
    }

    private static @Nullable Int2ObjectMap<CompoundTag> loadBlockEntities(CompoundTag tag, String key) {
        // A missing key returns null, marking data saved without block-entity NBT. An empty list
        // loads as an empty map, which stays distinct from that case.
        if (!tag.contains(key, Tag.TAG_LIST)) {
            return null;
        }
        Int2ObjectOpenHashMap<CompoundTag> result = new Int2ObjectOpenHashMap<>();
        for (Tag value : tag.getList(key, Tag.TAG_COMPOUND)) {
            CompoundTag saved = (CompoundTag) value;
            result.put(saved.getInt("cell"), saved.getCompound("data"));
        }
        return result;
    }

    /**
     * A null map writes no key, so the legacy marker survives the next load.
     */
    private static void saveBlockEntities(CompoundTag tag, String key,
                                          @Nullable Int2ObjectMap<CompoundTag> blockEntities) {
        if (blockEntities == null) {
            return;
        }
        ListTag saved = new ListTag();
        for (var entry : blockEntities.int2ObjectEntrySet()) {
            CompoundTag value = new CompoundTag();
            value.putInt("cell", entry.getIntKey());
            value.put("data", entry.getValue());
            saved.add(value);
        }
        tag.put(key, saved);
    }

    /**
     * Guava weak keys compare by identity and let a chunk be collected once nothing else holds it;
     * the map is concurrent.
     */
    private static final Map<LevelChunk, ChunkPartData> PREVIEWABLE_CHUNKS = new MapMaker().weakKeys().makeMap();

    /**
     * The position in the returned list is the index stored in the states arrays, so it must
     * follow the order in which indexState appended entries.
     */
    private static List<BlockState> decodePalette(Baseline values, HolderGetter<Block> blockLookup) {
        List<BlockState> states = new ArrayList<>();
        for (Tag value : values.palette()) {
            states.add(NbtUtils.readBlockState(blockLookup, (CompoundTag) value));
        }
        return states;
    }

    private static int indexState(ListTag palette, Map<BlockState, Integer> indices,
                                  BlockState state) {
        // Appends a state's NBT the first time the state is seen and returns its position; later
        // identical states reuse that index.
        return indices.computeIfAbsent(state, value -> {
            int index = palette.size();
            palette.add(NbtUtils.writeBlockState(value));
            return index;
        });
    }

    /**
     * Identity comparison, except that any two air states, such as cave air and plain air, count
     * as equal.
     */
    private static boolean sameState(BlockState left, BlockState right) {
        return left == right || left.isAir() && right.isAir();
    }

    /**
     * NBT is compared by value, and null is equal only to null.
     */
    private static boolean sameMaterial(Material left, Material right) {
        return sameState(left.state(), right.state())
                && Objects.equals(left.blockEntity(), right.blockEntity());
    }

    /**
     * Decodes a cell code, and the arithmetic shift keeps negative y. For example, y -3, z 2, x 5
     * packs to -731; -731 >> 8 is -3, and the low bits give x 5 and z 2.
     */
    private static void setPosition(LevelChunk chunk, BlockPos.MutableBlockPos pos, int code) {
        pos.set(chunk.getPos().getMinBlockX() + (code & 15), code >> 8,
                chunk.getPos().getMinBlockZ() + (code >> 4 & 15));
    }

    /**
     * Used while one chunk is built: startPart, the writes and endPart for each part, then
     * finishConstruction and finish. x and z are chunk-local, and y is absolute.
     */
    public static final class Tracker {

        /**
         * placement is an index into placements, and source is the flattened cell within that
         * part.
         */
        private record Owner(int placement, int source) {
        }

        private final int minY;
        private final int maxY;
        private final List<Placement> placements = new ArrayList<>();
        private final Int2ObjectOpenHashMap<Owner> cells = new Int2ObjectOpenHashMap<>();
        /**
         * -1 means no part is active, so writes remove cell ownership instead of assigning it.
         */
        private int activePart = -1;
        private int offsetX;
        private int offsetZ;
        /**
         * Cleared by finishConstruction; after that every record call is ignored.
         */
        private boolean recording = true;

        public Tracker(int minY, int maxY) {
            this.minY = minY;
            this.maxY = maxY;
        }

        /** Begins recording cells for a part placed at the given position. */
        public void startPart(BuildingInfo paletteInfo, IBuildingPart part, int startX, int y, int startZ,
                              Transform transform, Mode mode) {
            // The offsets are the part origin, used to invert the transform for later writes.
            activePart = placements.size();
            offsetX = startX;
            offsetZ = startZ;
            placements.add(new Placement(part.getName(), y, paletteInfo.coord.chunkX(),
                    paletteInfo.coord.chunkZ(), transform, mode,
                    part.getXSize(), part.getZSize(), part.getSliceCount()));
            // Non-support parts claim their whole rotated footprint up front without forcing, so
            // cells already owned by an earlier part keep that owner. Support parts claim only the
            // cells passed to recordSupportCell.
            if (mode != Mode.SUPPORT && mode != Mode.SCATTERED_SUPPORT) {
                for (int sourceX = 0; sourceX < part.getXSize(); sourceX++) {
                    for (int sourceZ = 0; sourceZ < part.getZSize(); sourceZ++) {
                        int worldX = startX + transform.rotateX(sourceX, sourceZ);
                        int worldZ = startZ + transform.rotateZ(sourceX, sourceZ);
                        for (int sourceY = 0; sourceY < part.getSliceCount(); sourceY++) {
                            addCell(worldX, y + sourceY, worldZ, sourceX, sourceY, sourceZ, false);
                        }
                    }
                }
            }
        }

        /** Stops attributing writes to the active part. */
        public void endPart() {
            activePart = -1;
        }

        public void finishConstruction() {
            recording = false;
        }

        public void recordWrite(int x, int y, int z) {
            if (!recording) {
                return;
            }
            if (activePart < 0) {
                // A write outside any part removes the cell from tracking rather than attributing
                // it.
                cells.remove(y << 8 | z << 4 | x);
                return;
            }
            // Forced, so the active part takes the cell even from an earlier owner.
            recordPartCell(placements.get(activePart), x, y, z, true);
        }

        public void recordSupportCell(int x, int y, int z) {
            if (recording && activePart >= 0) {
                Placement part = placements.get(activePart);
                if (part.mode() == Mode.SUPPORT || part.mode() == Mode.SCATTERED_SUPPORT) {
                    // Unforced, so support blocks never take a cell that is already owned.
                    recordPartCell(part, x, y, z, false);
                }
            }
        }

        private void recordPartCell(Placement part, int x, int y, int z, boolean force) {
            Transform inverse = part.transform().getOpposite();
            // Source x and z come from undoing the part's transform on the offset from the part
            // origin.
            int sourceX = inverse.rotateX(x - offsetX, z - offsetZ);
            int sourceZ = inverse.rotateZ(x - offsetX, z - offsetZ);
            // SUPPORT repeats the part's slices vertically: with part y 60 and 3 slices, world y
            // 55 gives floorMod(-5, 3) = 1. SCATTERED_SUPPORT always maps to slice 0, and other
            // modes use the height above the part's y.
            int sourceY = part.mode() == Mode.SUPPORT ? Math.floorMod(y - part.y(), part.slices())
                    : part.mode() == Mode.SCATTERED_SUPPORT ? 0 : y - part.y();
            addCell(x, y, z, sourceX, sourceY, sourceZ, force);
        }

        private void addCell(int x, int y, int z, int sourceX, int sourceY, int sourceZ, boolean force) {
            // Cells outside the chunk's 16 by 16 columns or the tracker's y range are dropped
            // silently.
            if (x < 0 || x >= 16 || z < 0 || z >= 16 || y < minY || y >= maxY) {
                return;
            }
            int code = y << 8 | z << 4 | x;
            if (!force && cells.containsKey(code)) {
                // Unforced records keep the existing owner of the cell.
                return;
            }
            Placement part = placements.get(activePart);
            // Flattened source index in y, z, x order. With xSize 4 and zSize 3, sourceX 1,
            // sourceY 2, sourceZ 1 give (2 * 3 + 1) * 4 + 1 = 29.
            int sourceIndex = (sourceY * part.zSize() + sourceZ) * part.xSize() + sourceX;
            cells.put(code, new Owner(activePart, sourceIndex));
        }

        public List<EditModeData.PartData> finish(ChunkAccess chunk) {
            // A chunk with no placements loses any part data. A chunk with placements but no
            // remaining cells still gets data.
            if (placements.isEmpty()) {
                chunk.removeData(Registration.CHUNK_PART_DATA);
                return List.of();
            }
            // cellAt's binary search and repaint's bottom-up write order both depend on these
            // sorted codes.
            int[] packed = new int[cells.size() * 3];
            int index = 0;
            int[] ordered = cells.keySet().toIntArray();
            Arrays.sort(ordered);
            for (int code : ordered) {
                Owner owner = cells.get(code);
                packed[index++] = code;
                packed[index++] = owner.placement();
                packed[index++] = owner.source();
            }
            // No baseline yet; onChunkLoad captures it from the finished blocks on first load.
            chunk.setData(Registration.CHUNK_PART_DATA, new ChunkPartData(placements, packed));
            chunk.setUnsaved(true);
            // Each summary carries only the part name and y, in placement order.
            return placements.stream().map(part -> new EditModeData.PartData(part.partName(), part.y())).toList();
        }
    }
}
