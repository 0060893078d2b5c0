/*
 * Turns hand edits made in an edit-mode world back into building part templates. export groups the
 * changed cells a chunk reports by part and by placed copy. exportPart then maps each world block
 * back to a template symbol, reusing a palette character whose state and block entity match or
 * allocating a new one. Agreeing edits of all copies are merged into one updated part in the
 * workspace; copies that disagree produce one numbered conflict file each instead.
 */
package mcjty.lostcities.editor;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Optional;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import mcjty.lostcities.setup.CustomRegistries;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.varia.Tools;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.cityassets.BuildingPart;
import mcjty.lostcities.worldgen.lost.cityassets.CompiledPalette;
import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;
import mcjty.lostcities.worldgen.lost.regassets.PaletteRE;
import mcjty.lostcities.worldgen.lost.regassets.data.DataTools;
import mcjty.lostcities.worldgen.lost.regassets.data.PaletteEntry;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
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
        // Each slice holds one y layer as zSize rows of xSize chars. For example, in a 16x16 part
        // index 300 is slice 300/256 = 1, char 300%256 = 44, which is z=2, x=12.
        int area = part.getXSize() * part.getZSize();
        return part.getSlices()[index / area].charAt(index % area);
    }

    /** The chunk whose BuildingInfo supplied the placement's palette. */
    public static ChunkCoord paletteCoord(ServerLevel level, ChunkPartData.Placement placement) {
        // Uses the palette chunk the placement recorded, in this level's dimension, rather than
        // the chunk being exported.
        return new ChunkCoord(level.dimension(), placement.paletteX(), placement.paletteZ());
    }

    public static void checkDimensions(ChunkPartData.Placement placement, BuildingPartRE part) {
        // Throws when the template's size differs from what was generated, because the recorded
        // source indexes would then point at other cells. export reports this as an error for that
        // part.
        if (part.getXSize() != placement.xSize() || part.getZSize() != placement.zSize() || part.getSlices().length != placement.slices()) {
            throw new IllegalArgumentException("Part %s is %dx%dx%d (x, z, slices) but was generated %dx%dx%d.".formatted(placement.partName(),
                    part.getXSize(), part.getZSize(), part.getSlices().length, placement.xSize(), placement.zSize(), placement.slices()));
        }
    }

    public static Set<Character> usedSymbols(BuildingPartRE part, PaletteRE palette) {
        Set<Character> used = new HashSet<>();
        for (String slice : part.getSlices()) {
            // Collects every char of every slice, space included, plus the first char of each
            // local palette entry. exportPart adds the compiled palettes' characters on top.
            slice.chars().forEach(c -> used.add((char) c));
        }
        if (palette != null) {
            palette.getPaletteEntries().forEach(entry -> used.add(entry.getChr().charAt(0)));
        }
        return used;
    }

    public static char allocateSymbol(Set<Character> used) {
        // Printable ASCII first, then letters and digits, so chat shows the symbol itself, not U+XXXX.
        for (char c = '!'; c < Character.MAX_VALUE; c++) {
            if ((c <= '~' || Character.isLetterOrDigit(c)) && !used.contains(c)) {
                return c;
            }
        }
        throw new IllegalArgumentException("No free palette symbol is left.");
    }

    public static BuildingPartRE replace(BuildingPartRE part, Map<Integer, Character> edits, PaletteRE localPalette) {
        // Works on copies of the slice chars. Edits use the same index layout as sourceSymbol, and
        // cells without an edit keep their symbol.
        int area = part.getXSize() * part.getZSize();
        char[][] slices = Arrays.stream(part.getSlices()).map(String::toCharArray).toArray(char[][]::new);
        edits.forEach((index, symbol) -> slices[index / area][index % area] = symbol);
        // The part's own palette passed back unchanged keeps its reference; a new one replaces both.
        return new BuildingPartRE(part.getXSize(), part.getZSize(), Arrays.stream(slices).map(String::new).toArray(String[]::new),
                localPalette == part.getLocalPalette() ? part.getRefPaletteName() : null, localPalette, part.getMeta());
    }

    /** What generation does to a palette state: the placement's turn, when it rotates blocks. */
    public static BlockState transform(LostCityTerrainFeature feature, ChunkPartData.Placement placement, BlockState state) {
        // Export applies the opposite turn to undo this before matching a world block against the
        // palette.
        return placement.rotatesBlocks() ? state.rotate(placement.transform().getMcRotation()) : state;
    }

    public static Result export(ServerLevel level, IDimensionInfo dimension, LevelChunk chunk, ChunkPartData data) throws IOException {
        PartUpdates workspace = PartUpdates.open();
        EditPalettes palettes = new EditPalettes(workspace);
        // Changed cells by part, then by placement (one copy of the part), in the order found.
        Map<ResourceLocation, Map<ChunkPartData.Placement, List<ChunkPartData.Cell>>> parts = new LinkedHashMap<>();
        for (ChunkPartData.Cell cell : data.findChanges(chunk, level.holderLookup(Registries.BLOCK))) {
            parts.computeIfAbsent(DataTools.fromName(cell.placement().partName()), id -> new LinkedHashMap<>())
                    .computeIfAbsent(cell.placement(), placement -> new ArrayList<>()).add(cell);
        }
        int exported = 0;
        List<String> conflicts = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        for (var part : parts.entrySet()) {
            // Each part is tried on its own. A missing part, size mismatch, bad block state or I/O
            // failure goes into errors with its message, and the remaining parts still export.
            try {
                BuildingPartRE updated = exportPart(level, dimension, workspace, palettes, part.getKey(), part.getValue(), conflicts);
                // Null means no change or a conflict, so only real updates are written and
                // counted.
                if (updated != null) {
                    workspace.write(part.getKey(), updated);
                    exported++;
                }
            } catch (IOException | RuntimeException e) {
                errors.add(part.getKey() + " (" + e.getMessage() + ")");
            }
        }
        return new Result(exported, conflicts, errors, workspace.dataDirectory());
    }

    /** The part with the edits of its copies, or null when nothing changed or the copies conflict. */
    private static BuildingPartRE exportPart(ServerLevel level, IDimensionInfo dimension, PartUpdates workspace, EditPalettes palettes,
                                             ResourceLocation id, Map<ChunkPartData.Placement, List<ChunkPartData.Cell>> copies,
                                             List<String> conflicts) throws IOException {
        // A pending workspace copy wins over the registry, so repeated exports before an archive
        // build on earlier edits instead of overwriting them.
        BuildingPartRE pending = workspace.read(id);
        BuildingPartRE part = pending != null ? pending
                : level.registryAccess().registryOrThrow(CustomRegistries.PART_REGISTRY_KEY).get(id);
        if (part == null) {
            throw new IllegalArgumentException("part is missing from the active datapacks");
        }
        part.setRegistryName(id);
        BuildingPart buildingPart = new BuildingPart(part);
        PaletteRE local = palettes.localAsset(level, part);
        // New palette entries are appended to a copy of the local palette's entries; the local
        // palette itself is not changed.
        List<PaletteEntry> entries = local == null ? new ArrayList<>() : new ArrayList<>(local.getPaletteEntries());
        Set<Character> used = usedSymbols(part, local);
        Map<ChunkPartData.Placement, CompiledPalette> compiled = new HashMap<>();
        // Each copy's palette is compiled from its own palette chunk. All their characters join
        // the used set, so a new symbol never clashes with one that any copy resolves.
        for (ChunkPartData.Placement placement : copies.keySet()) {
            checkDimensions(placement, part);
            CompiledPalette palette = palettes.compile(level, BuildingInfo.getBuildingInfo(paletteCoord(level, placement), dimension), buildingPart);
            compiled.put(placement, palette);
            used.addAll(palette.getCharacters());
        }
        HolderLookup.Provider registries = level.registryAccess();
        // added holds one new symbol per distinct state and block entity across all copies. merged
        // holds the first symbol seen at each source index, and alternatives holds the distinct
        // edit sets of the copies.
        Map<ChunkPartData.Material, Character> added = new HashMap<>();
        Map<Integer, Character> merged = new TreeMap<>();
        List<Map<Integer, Character>> alternatives = new ArrayList<>();
        boolean conflict = false;
        for (var copy : copies.entrySet()) {
            ChunkPartData.Placement placement = copy.getKey();
            CompiledPalette palette = compiled.get(placement);
            Map<Integer, Character> edits = new TreeMap<>();
            for (ChunkPartData.Cell cell : copy.getValue()) {
                CompoundTag entity = cell.blockEntity();
                // A cell whose block entity equals what its original symbol's template would
                // produce for the current state is not an edit and is skipped.
                if (cell.compareTemplateData() && Objects.equals(entity, BlockEntityTemplate.expected(registries, cell.current(),
                        BlockEntityTemplate.payload(palette.getInfo(sourceSymbol(part, cell.sourceIndex())))))) {
                    continue;
                }
                // The world state is turned back by the opposite of the placement's turn so it can
                // be compared with the unrotated template states.
                BlockState state = placement.rotatesBlocks()
                        ? cell.current().rotate(placement.transform().getOpposite().getMcRotation()) : cell.current();
                // Air always maps to space. Otherwise the first palette character with this fixed
                // state and the same expected block entity is reused. Only if none matches is a
                // free symbol allocated, with a new palette entry holding the state string and
                // block entity.
                char symbol = state.isAir() ? ' ' : palette.getCharacters().stream()
                        .filter(c -> palette.isFixedState(c, state) && Objects.equals(entity,
                                BlockEntityTemplate.expected(registries, state, BlockEntityTemplate.payload(palette.getInfo(c)))))
                        .findFirst().orElseGet(() -> added.computeIfAbsent(new ChunkPartData.Material(state, entity), material -> {
                            char free = allocateSymbol(used);
                            used.add(free);
                            entries.add(new PaletteEntry(Character.toString(free), Optional.of(Tools.stateToString(state)),
                                    Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(),
                                    Optional.empty(), Optional.empty(), Optional.ofNullable(entity)));
                            return free;
                        }));
                edits.put(cell.sourceIndex(), symbol);
                // putIfAbsent keeps the first copy's symbol. If a later copy puts a different one
                // at the same index, e.g. 'x' and then 'y' at index 44, the part is marked as
                // conflicting.
                Character other = merged.putIfAbsent(cell.sourceIndex(), symbol);
                conflict |= other != null && other != symbol;
            }
            // Copies with identical edit maps count once, because TreeMap equality compares
            // contents. A copy with no edits adds nothing.
            if (!edits.isEmpty() && !alternatives.contains(edits)) {
                alternatives.add(edits);
            }
        }
        // Without new symbols the part keeps its own palette (or reference) untouched.
        PaletteRE palette = added.isEmpty() ? part.getLocalPalette() : new PaletteRE(entries);
        // Each distinct copy gets its own file, numbered from 1; the 'x' and 'y' copies above
        // become id-1 and id-2. The part itself is not written.
        if (conflict) {
            for (int n = 0; n < alternatives.size(); n++) {
                workspace.writeConflict(id, n + 1, replace(part, alternatives.get(n), palette));
            }
            conflicts.add(id.toString());
            return null;
        }
        // Edits that only restore the template's own symbol are dropped, so a part whose edits all
        // match the template yields null.
        merged.entrySet().removeIf(edit -> sourceSymbol(part, edit.getKey()) == edit.getValue());
        return merged.isEmpty() ? null : replace(part, merged, palette);
    }
}
