/*
 * Edits the block choices of the palette symbol behind one recorded part cell and saves the result
 * into the workspace. open finds the cell at a position and prefers a pending copy of its part
 * over the datapack one. The constructor then resolves the cell's symbol, the compiled palette
 * and, through EditPalettes, the named palette that supplied the symbol. The write target is
 * either that shared palette or the part's own palette, and it is fixed at construction. set, add,
 * weight and remove turn the current weights into a new set and save it through change, while
 * split gives the single cell a fresh symbol.
 */
package mcjty.lostcities.editor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import mcjty.lostcities.setup.CustomRegistries;
import mcjty.lostcities.varia.Tools;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.cityassets.BuildingPart;
import mcjty.lostcities.worldgen.lost.cityassets.CompiledPalette;
import mcjty.lostcities.worldgen.lost.cityassets.Palette;
import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;
import mcjty.lostcities.worldgen.lost.regassets.PaletteRE;
import mcjty.lostcities.worldgen.lost.regassets.data.BlockEntry;
import mcjty.lostcities.worldgen.lost.regassets.data.DataTools;
import mcjty.lostcities.worldgen.lost.regassets.data.PaletteEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/// Edits one recorded part palette symbol. A local symbol is saved back into its own local
/// palette, and a symbol defined by shared style or building palettes is saved once into that
/// shared palette, so every part and source cell using it changes together.
public final class PaletteEditor {
    /**
     * The weights of one symbol's choices are kept summing to this value, and set gives a lone
     * choice all of it.
     */
    public static final int TOTAL_WEIGHT = 128;

    /**
     * Snapshot returned by inspect. uses counts the symbol across every slice of the part, and
     * sharedSource is null when no named palette layer supplied the symbol.
     */
    public record Entry(
            ResourceLocation part,
            char symbol,
            int uses,
            BlockState liveState,
            boolean rotated,
            ResourceLocation sharedSource,
            Map<BlockState, Integer> weights
    ) {}

    private final ServerLevel level;
    private final IDimensionInfo dimension;
    private final ChunkPartData data;
    private final ChunkPartData.Cell cell;
    private final PartUpdates workspace;
    private final EditPalettes editPalettes;
    private final BuildingPartRE asset;
    private final BuildingPart part;
    private final PaletteRE targetPalette;
    private final ResourceLocation sharedSource;
    private final boolean shared;
    private final CompiledPalette palette;
    private final char symbol;
    private final Map<BlockState, Integer> weights;

    private PaletteEditor(ServerLevel level, IDimensionInfo dimension, ChunkPartData data,
                          ChunkPartData.Cell cell, PartUpdates workspace, BuildingPartRE asset,
                          boolean shared) throws IOException {
        this.level = level;
        this.dimension = dimension;
        this.data = data;
        this.cell = cell;
        this.workspace = workspace;
        this.editPalettes = new EditPalettes(workspace);
        this.asset = asset;
        part = new BuildingPart(asset);
        // The symbol must be known before select, since the shared source depends on which layer
        // defines it.
        symbol = PartUpdater.sourceSymbol(asset, cell.sourceIndex());
        BuildingInfo info = BuildingInfo.getBuildingInfo(PartUpdater.paletteCoord(level, cell.placement()), dimension);
        EditPalettes.Selection selection = editPalettes.select(level, info, part, symbol);
        palette = selection.palette();
        sharedSource = selection.sharedSource();
        this.shared = shared;
        // Shared editing is refused before any target lookup when no named palette supplies the
        // symbol, or when the cell holds the space symbol.
        if (shared && (sharedSource == null || symbol == ' ')) {
            throw new IllegalArgumentException("This cell has no editable shared palette symbol.");
        }
        // For a local edit the target may be null when the part has neither an inline nor a named
        // palette; save then starts from an empty entry list.
        targetPalette = shared ? editPalettes.asset(level, sharedSource) : editPalettes.localAsset(level, asset);
        // add requires this to hold at least one choice.
        weights = palette.getWeights(symbol);
    }

    public static PaletteEditor open(ServerLevel level, IDimensionInfo dimension, LevelChunk chunk,
                                     ChunkPartData data, BlockPos pos, boolean shared) throws IOException {
        ChunkPartData.Cell cell = data.cellAt(chunk, pos);
        if (cell == null) {
            throw new IllegalArgumentException("This position has no recorded part cell.");
        }
        ResourceLocation id = DataTools.fromName(cell.placement().partName());
        BuildingPartRE original = level.registryAccess().registryOrThrow(CustomRegistries.PART_REGISTRY_KEY).get(id);
        if (original == null) {
            throw new IllegalArgumentException("Part " + id + " is missing from the active datapacks.");
        }
        PartUpdates workspace = PartUpdates.open();
        // A pending copy of the part in the workspace is preferred, so new edits build on earlier
        // pending ones.
        BuildingPartRE override = workspace.read(id);
        BuildingPartRE source = override == null ? original : override;
        PartUpdater.checkDimensions(cell.placement(), source);
        return new PaletteEditor(level, dimension, data, cell, workspace, source.setRegistryName(id), shared);
    }

    public Entry inspect() {
        int uses = 0;
        // Counts every occurrence of the symbol in the part's slices, not only this cell.
        for (String slice : asset.getSlices()) {
            for (int i = 0; i < slice.length(); i++) {
                if (slice.charAt(i) == symbol) {
                    uses++;
                }
            }
        }
        return new Entry(part.getId(), symbol, uses, cell.current(), cell.placement().rotatesBlocks(),
                sharedSource, Collections.unmodifiableMap(weights));
    }

    /// The palette asset that this edit will write, either the part or its shared palette.
    public ResourceLocation targetId() {
        return shared ? sharedSource : part.getId();
    }

    /// Ensures the shared palette and symbol at this position still match what the caller
    /// inspected before anything is written.
    public void requireSharedTarget(ResourceLocation expected, int expectedSymbol) {
        // expectedSymbol is compared as a character code, so the caller passes back the symbol it
        // got from inspect.
        if (expected.equals(sharedSource) && expectedSymbol == symbol) {
            return;
        }
        throw new IllegalArgumentException("The shared palette or symbol at this position changed. Inspect it again.");
    }

    public void set(BlockState state) throws IOException {
        change(Map.of(state, TOTAL_WEIGHT));
    }

    public void add(BlockState state, int weight) throws IOException {
        if (weights.isEmpty()) {
            throw new IllegalArgumentException("Set a block state before adding weighted choices.");
        }
        if (weights.containsKey(state)) {
            throw new IllegalArgumentException("That block state is already a choice. Use weight to adjust it.");
        }
        change(rescale(state, weight));
    }

    public void weight(BlockState state, int weight) throws IOException {
        requireChoice(state);
        if (weights.size() == 1) {
            throw new IllegalArgumentException("Add a second choice before adjusting weights.");
        }
        change(rescale(state, weight));
    }

    public void remove(BlockState state) throws IOException {
        requireChoice(state);
        if (weights.size() == 1) {
            throw new IllegalArgumentException("Use set to replace the last block state.");
        }
        // A weight of 0 drops the state and spreads its share over the remaining choices.
        change(rescale(state, 0));
    }

    public void split(BlockState state) throws IOException {
        // A shared save writes only the shared palette, which would drop this cell's edit.
        if (shared) {
            throw new IllegalArgumentException("Split a cell from the part's own palette, not a shared one.");
        }
        // Gathers the symbols of the part and its target palette, plus those compiled for this
        // placement's style and building palettes, so the new symbol collides with none of them.
        Set<Character> used = PartUpdater.usedSymbols(asset, targetPalette);
        used.addAll(palette.getCharacters());
        // Other placements of this part may compile to different palettes; their symbols
        // must stay free as well.
        for (ChunkPartData.Placement placement : data.placements()) {
            if (!placement.equals(cell.placement()) && part.getId().equals(DataTools.fromName(placement.partName()))) {
                used.addAll(compilePalette(placement).getCharacters());
            }
        }
        char newSymbol = PartUpdater.allocateSymbol(used);
        // The new symbol gets only this cell's source index and a lone state, with no generation
        // info or damaged variant copied over.
        save(newSymbol, Map.of(state, TOTAL_WEIGHT), Map.of(cell.sourceIndex(), newSymbol), null, null);
    }

    private CompiledPalette compilePalette(ChunkPartData.Placement placement) {
        BuildingInfo info = BuildingInfo.getBuildingInfo(PartUpdater.paletteCoord(level, placement), dimension);
        return editPalettes.compile(level, info, part);
    }

    private void requireChoice(BlockState state) {
        if (!weights.containsKey(state)) {
            throw new IllegalArgumentException("That block state is missing from this symbol's choices.");
        }
    }

    /**
     * Returns new weights summing to TOTAL_WEIGHT, with selected at weight, or dropped at 0.
     * Example: with A=64 and B=64, adding C at 32 gives remaining 96, count 2, slots 94 and
     * originalSpare 126. For A, seen is 63 and share is 94*63/126=47, so A gets 48. For B, seen is
     * 126 and share is 94, so B gets 1+94-47=48. C keeps 32, for a total of 128.
     */
    private Map<BlockState, Integer> rescale(BlockState selected, int weight) {
        int remaining = TOTAL_WEIGHT - weight;
        int count = weights.size() - (weights.containsKey(selected) ? 1 : 0);
        if (remaining < count) {
            throw new IllegalArgumentException("Leave at least one of the 128 slots for each other choice.");
        }
        int slots = remaining - count;
        // Every other choice keeps at least 1. The free slots are spread in proportion to each
        // choice's weight above 1, or evenly when none of them had any weight above 1.
        int originalSpare = TOTAL_WEIGHT - weights.getOrDefault(selected, 0) - count;
        int total = originalSpare == 0 ? count : originalSpare;

        // Shares come from a running total, so rounding never loses a slot: the last other choice
        // reaches a share equal to slots, and the other choices sum to exactly remaining.
        int seen = 0;
        int assigned = 0;
        Map<BlockState, Integer> next = new LinkedHashMap<>();
        for (Map.Entry<BlockState, Integer> entry : weights.entrySet()) {
            // The selected state keeps its place in the order, or is left out when weight is 0.
            if (entry.getKey() == selected) {
                if (weight > 0) {
                    next.put(selected, weight);
                }
                continue;
            }
            seen += originalSpare == 0 ? 1 : entry.getValue() - 1;
            int share = slots * seen / total;
            next.put(entry.getKey(), 1 + share - assigned);
            assigned = share;
        }
        // A newly added state is placed last.
        if (weight > 0 && !weights.containsKey(selected)) {
            next.put(selected, weight);
        }
        return next;
    }

    private void change(Map<BlockState, Integer> choices) throws IOException {
        if (symbol == ' ') {
            throw new IllegalArgumentException("Space is reserved for empty part cells. Use split to give this cell its own symbol.");
        }
        PaletteEntry existing = null;
        if (targetPalette != null) {
            // When several entries use the symbol, the last one is kept as existing.
            for (PaletteEntry entry : targetPalette.getPaletteEntries()) {
                if (entry.getChr().charAt(0) == symbol) {
                    existing = entry;
                }
            }
        }
        // For a shared palette the original record is authoritative.
        Palette.Info info = shared && existing != null
                ? new Palette.Info(existing.getMob(), existing.getLoot(), Boolean.TRUE.equals(existing.getTorch()), existing.getTag())
                : palette.getInfo(symbol);
        // For a symbol with generation hooks, every new choice must use a block already among the
        // current choices, so only the state may change.
        if (info != null && info.isSpecial() && choices.keySet().stream()
                .anyMatch(state -> weights.keySet().stream().noneMatch(old -> old.getBlock() == state.getBlock()))) {
            throw new IllegalArgumentException("This symbol has generation hooks. Use a state of one of its existing blocks, or split this cell.");
        }
        // The damaged variant from the target palette's entry is carried over unchanged.
        String damaged = existing == null ? null : existing.getDamaged();
        save(symbol, choices, Map.of(), info, damaged);
    }

    private void save(char symbol, Map<BlockState, Integer> choices, Map<Integer, Character> edits,
                      Palette.Info info, String damaged) throws IOException {
        // Entries for the symbol are replaced, and all other entries of the target palette are
        // kept in order.
        List<PaletteEntry> entries = targetPalette == null ? new ArrayList<>() : new ArrayList<>(targetPalette.getPaletteEntries());
        entries.removeIf(entry -> entry.getChr().charAt(0) == symbol);
        // One choice is written as a plain block and several as weighted block entries; the torch
        // flag is written only when true.
        boolean single = choices.size() == 1;
        Optional<String> block = single ? Optional.of(Tools.stateToString(choices.keySet().iterator().next())) : Optional.empty();
        Optional<List<BlockEntry>> blocks = single ? Optional.empty() : Optional.of(choices.entrySet().stream()
                .map(e -> new BlockEntry(e.getValue(), Tools.stateToString(e.getKey()))).toList());
        entries.add(new PaletteEntry(Character.toString(symbol), block, Optional.empty(), Optional.empty(), blocks,
                Optional.ofNullable(damaged), Optional.ofNullable(info == null ? null : info.mobId()),
                Optional.ofNullable(info == null ? null : info.loot()),
                info != null && info.isTorch() ? Optional.of(true) : Optional.empty(),
                Optional.ofNullable(info == null ? null : info.tag())));
        PaletteRE replacement = new PaletteRE(entries);
        // A shared save writes only the palette; a local save rewrites the part with its new
        // palette and with any symbol changes at the given source indexes.
        if (shared) {
            workspace.writePalette(sharedSource, replacement);
        } else {
            workspace.write(part.getId(), PartUpdater.replace(asset, edits, replacement));
        }
    }
}
