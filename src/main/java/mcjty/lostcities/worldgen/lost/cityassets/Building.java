package mcjty.lostcities.worldgen.lost.cityassets;

import java.util.List;

import javax.annotation.Nullable;

import mcjty.lostcities.api.ILostCityBuilding;
import mcjty.lostcities.setup.CustomRegistries;
import mcjty.lostcities.worldgen.lost.regassets.BuildingRE;
import mcjty.lostcities.worldgen.lost.regassets.PaletteRE;
import mcjty.lostcities.worldgen.lost.regassets.data.DataTools;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class Building implements ILostCityBuilding {
    private final ResourceLocation id;
    private final BuildingRE asset;

    public Building(ResourceLocation id, BuildingRE asset) {
        this.id = id;
        this.asset = asset;
    }

    public ResourceLocation getId() {
        return id;
    }

    public @Nullable String getRefPaletteName() {
        return asset.refPaletteName();
    }

    /** Part names of the floors, bottom first; one part may stand on several floors. */
    public List<String> getFloors() {
        return asset.floors();
    }

    @Override
    public @Nullable Palette getLocalPalette(ServerLevel level) {
        if (asset.refPaletteName() == null) {
            return null;
        }
        ResourceLocation paletteId = DataTools.fromName(asset.refPaletteName());
        PaletteRE palette = level.registryAccess().registryOrThrow(CustomRegistries.PALETTE_REGISTRY_KEY).get(paletteId);
        if (palette == null) {
            throw new IllegalArgumentException("Palette " + paletteId + " is missing from the active datapacks.");
        }
        return new Palette(palette.setRegistryName(paletteId));
    }
}
