/*
 * Builds the compiled palette a part placement would get by layering the selected style palettes,
 * then the building's palette, then the part's local palette, with any palette pending in the
 * workspace replacing the datapack palette of the same id. Pending palettes are read once per id
 * and cached together with any load error. The style and building layers are cached per chunk
 * coordinate, so one instance keeps reflecting the workspace as it was when first read. select
 * also reports which layer supplied a given symbol, so an editor can write the symbol back to that
 * palette.
 */
package mcjty.lostcities.editor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mcjty.lostcities.api.ILostCityBuilding;
import mcjty.lostcities.setup.CustomRegistries;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.cityassets.Building;
import mcjty.lostcities.worldgen.lost.cityassets.BuildingPart;
import mcjty.lostcities.worldgen.lost.cityassets.CompiledPalette;
import mcjty.lostcities.worldgen.lost.cityassets.Palette;
import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;
import mcjty.lostcities.worldgen.lost.regassets.PaletteRE;
import mcjty.lostcities.worldgen.lost.regassets.data.DataTools;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

/// Resolves palettes like generation does, while letting the pending palettes in the
/// workspace replace individual datapack entries.
final class EditPalettes {
    /**
     * One palette layer. id is null when the palette is inline rather than referenced by name, and
     * select then reports no shared source for it.
     */
    private record Layer(ResourceLocation id, Palette palette) {}

    /**
     * Cached outcome of reading one pending palette. asset and palette are both null when nothing
     * is pending, and error keeps the failure so every later lookup of that id throws again
     * instead of retrying.
     */
    private record Replacement(PaletteRE asset, Palette palette, Exception error) {}

    /**
     * Per-chunk layers: style is the merged style palettes alone, compiled adds the building layer
     * on top of it, and buildingLayer may be null.
     */
    private record Base(List<Layer> styleLayers, CompiledPalette style, Layer buildingLayer, CompiledPalette compiled) {}

    record Selection(CompiledPalette palette, ResourceLocation sharedSource) {}

    private final PartUpdates workspace;
    private final boolean hasOverrides;
    private final Map<ResourceLocation, Replacement> replacements = new HashMap<>();
    /**
     * Keyed by chunk coordinate, so every part placed in one chunk reuses the style and building
     * layers computed for the first of them.
     */
    private final Map<ChunkCoord, Base> basePalettes = new HashMap<>();

    EditPalettes(PartUpdates workspace) throws IOException {
        this.workspace = workspace;
        this.hasOverrides = workspace.hasPalettes();
    }

    boolean hasOverrides() {
        return hasOverrides;
    }

    PaletteRE localAsset(ServerLevel level, BuildingPartRE part) {
        // A part with no inline palette but a palette name edits that named palette, pending
        // version first; otherwise the inline palette is returned, which may be null.
        if (part.getLocalPalette() == null && part.getRefPaletteName() != null) {
            return asset(level, DataTools.fromName(part.getRefPaletteName()));
        }
        return part.getLocalPalette();
    }

    PaletteRE asset(ServerLevel level, ResourceLocation id) {
        // Throws when a pending palette for id failed to load, rather than falling back to the
        // datapack copy.
        Replacement override = replacement(id);
        if (override.asset() != null) {
            return override.asset();
        }
        PaletteRE original = level.registryAccess()
                .registryOrThrow(CustomRegistries.PALETTE_REGISTRY_KEY)
                .get(id);
        if (original == null) {
            throw new IllegalArgumentException("Palette " + id + " is missing from the active datapacks.");
        }
        return original;
    }

    /// Build the compiled palette for this placement. When no palette is pending the
    /// feature's own palette computation is used unchanged.
    CompiledPalette compile(ServerLevel level, BuildingInfo info, BuildingPart part) {
        if (!hasOverrides) {
            return info.provider.getFeature().computePalette(info, part);
        }
        // Only reached with pending palettes: the per-chunk base is built once, and the part's
        // local layer is added on top of it on each call.
        Base base = basePalettes.computeIfAbsent(info.coord, c -> base(level, info));
        return append(base.compiled(), layer(part.getRefPaletteName(), part.getLocalPalette(level)));
    }

    Selection select(ServerLevel level, BuildingInfo info, BuildingPart part, char symbol) {
        // Unlike compile, this always builds the layers itself, even without pending palettes;
        // replacement then yields no palette, so every layer keeps its datapack original.
        Base base = basePalettes.computeIfAbsent(info.coord, c -> base(level, info));
        Layer local = layer(part.getRefPaletteName(), part.getLocalPalette(level));
        CompiledPalette compiled = append(base.compiled(), local);

        // A symbol defined by the building wins over a style symbol, and the local part
        // palette wins over both.
        if (owns(local, symbol, base.compiled(), compiled)) {
            // An inline local palette has a null id, so the symbol is then reported with no shared
            // source.
            return new Selection(compiled, local.id());
        }
        if (owns(base.buildingLayer(), symbol, base.style(), base.compiled())) {
            return new Selection(compiled, base.buildingLayer().id());
        }
        if (base.style().isDefined(symbol)) {
            // Searches from the last style layer back, so the latest layer containing the symbol
            // is the one reported; plain containsKey is used here, not the string-reference rule
            // of owns.
            for (int i = base.styleLayers().size() - 1; i >= 0; i--) {
                Layer candidate = base.styleLayers().get(i);
                if (candidate.palette().getPalette().containsKey(symbol)) {
                    return new Selection(compiled, candidate.id());
                }
            }
        }
        // No layer claims the symbol, so there is nothing shared to edit.
        return new Selection(compiled, null);
    }

    /**
     * Each style palette is swapped for its pending version when one exists, and all are merged in
     * selection order into a scratch palette. Only Building assets carry a reference name, so
     * other building types give an unnamed layer or none.
     */
    private Base base(ServerLevel level, BuildingInfo info) {
        List<Palette> selected = info.getSelectedStylePalettes();
        List<Layer> styleLayers = new ArrayList<>(selected.size());
        Palette merged = new Palette("__preview__");
        for (Palette original : selected) {
            Layer layer = layer(original.getId(), original);
            styleLayers.add(layer);
            merged.merge(layer.palette());
        }
        CompiledPalette style = new CompiledPalette(merged);

        ILostCityBuilding building = info.getPaletteBuilding();
        String reference = building instanceof Building asset ? asset.getRefPaletteName() : null;
        Layer buildingLayer = building == null ? null : layer(reference, building.getLocalPalette(level));
        return new Base(styleLayers, style, buildingLayer, append(style, buildingLayer));
    }

    private Replacement replacement(ResourceLocation id) {
        Replacement result = replacements.computeIfAbsent(id, key -> {
            try {
                // With no pending palettes the workspace is never read, and every id caches an
                // empty replacement.
                PaletteRE asset = hasOverrides ? workspace.readPalette(key) : null;
                return new Replacement(asset, asset == null ? null : new Palette(asset), null);
            } catch (IOException | RuntimeException e) {
                return new Replacement(null, null, e);
            }
        });
        if (result.error() != null) {
            throw new IllegalArgumentException("Could not load palette " + id
                    + " (" + result.error().getMessage() + ")", result.error());
        }
        return result;
    }

    private Layer layer(String reference, Palette original) {
        return layer(reference == null ? null : DataTools.fromName(reference), original);
    }

    private Layer layer(ResourceLocation id, Palette original) {
        // An unnamed palette cannot be replaced, so it passes through unchanged, and a missing one
        // yields no layer at all.
        if (id == null) {
            return original == null ? null : new Layer(null, original);
        }
        Palette override = replacement(id).palette();
        return new Layer(id, override == null ? original : override);
    }

    private static CompiledPalette append(CompiledPalette base, Layer layer) {
        return layer == null ? base : new CompiledPalette(base, layer.palette());
    }

    /**
     * The layer must contain the symbol; before and after are the compiled palettes without and
     * with this layer.
     */
    private static boolean owns(Layer layer, char symbol, CompiledPalette before, CompiledPalette after) {
        if (layer == null) {
            return false;
        }
        Palette.PE entry = layer.palette().getPalette().get(symbol);
        // A string-referenced entry only supplies the symbol when no earlier layer defined it.
        return entry != null && (!(entry.blocks() instanceof String)
                || (!before.isDefined(symbol) && after.isDefined(symbol)));
    }
}
