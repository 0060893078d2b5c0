/*
 * Wraps a part asset, reads sizes, slices and meta flags from it, and builds its local palette on
 * demand.
 */
package mcjty.lostcities.worldgen.lost.cityassets;

import javax.annotation.Nullable;

import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class BuildingPart implements IBuildingPart {
    private final BuildingPartRE asset;

    public BuildingPart(BuildingPartRE asset) {
        this.asset = asset;
    }

    public ResourceLocation getId() {
        return asset.getRegistryName();
    }

    @Override
    public String getName() {
        // Needs the asset's registry name to be set first, as generate does right before wrapping
        // the asset.
        return getId().toString();
    }

    @Override
    public int getXSize() {
        return asset.getXSize();
    }

    @Override
    public int getZSize() {
        return asset.getZSize();
    }

    @Override
    public int getSliceCount() {
        // The slice count is the part's height in blocks.
        return asset.getSlices().length;
    }

    public String[] getSlices() {
        // Each call returns a fresh copy of the slice array.
        return asset.getSlices();
    }

    public @Nullable String getRefPaletteName() {
        return asset.getRefPaletteName();
    }

    /** The inline palette, else the referenced one from the registry, else null. */
    public @Nullable Palette getLocalPalette(ServerLevel level) {
        if (asset.getLocalPalette() != null) {
            // An inline palette wins even when a refpalette is also named.
            return new Palette(asset.getLocalPalette());
        }
        return asset.getRefPaletteName() == null ? null : Palette.fromRegistry(level, asset.getRefPaletteName());
    }

    public boolean getMetaBoolean(String key) {
        // A missing key, or any value other than true, reads as false.
        return Boolean.TRUE.equals(asset.getMeta().get(key));
    }
}
