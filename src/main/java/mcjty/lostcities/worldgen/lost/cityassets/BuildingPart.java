package mcjty.lostcities.worldgen.lost.cityassets;

import javax.annotation.Nullable;

import mcjty.lostcities.setup.CustomRegistries;
import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;
import mcjty.lostcities.worldgen.lost.regassets.PaletteRE;
import mcjty.lostcities.worldgen.lost.regassets.data.DataTools;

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
        return asset.getSlices().length;
    }

    public String[] getSlices() {
        return asset.getSlices();
    }

    public @Nullable String getRefPaletteName() {
        return asset.getRefPaletteName();
    }

    /** The inline palette, else the referenced one from the registry, else null. */
    public @Nullable Palette getLocalPalette(ServerLevel level) {
        if (asset.getLocalPalette() != null) {
            return new Palette(asset.getLocalPalette());
        }
        if (asset.getRefPaletteName() == null) {
            return null;
        }
        ResourceLocation id = DataTools.fromName(asset.getRefPaletteName());
        PaletteRE palette = level.registryAccess().registryOrThrow(CustomRegistries.PALETTE_REGISTRY_KEY).get(id);
        if (palette == null) {
            throw new IllegalArgumentException("Palette " + id + " is missing from the active datapacks.");
        }
        return new Palette(palette.setRegistryName(id));
    }

    public boolean getMetaBoolean(String key) {
        return Boolean.TRUE.equals(asset.getMeta().get(key));
    }
}
