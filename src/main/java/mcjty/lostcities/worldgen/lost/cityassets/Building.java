/*
 * Wraps a building asset and exposes its floor list and its referenced palette.
 */
package mcjty.lostcities.worldgen.lost.cityassets;

import java.util.List;

import javax.annotation.Nullable;

import mcjty.lostcities.api.ILostCityBuilding;
import mcjty.lostcities.worldgen.lost.regassets.BuildingRE;

import net.minecraft.server.level.ServerLevel;

public record Building(BuildingRE asset) implements ILostCityBuilding {
    public @Nullable String getRefPaletteName() {
        return asset.refpalette();
    }

    /** Part names of the floors, bottom first; one part may stand on several floors. */
    public List<String> getFloors() {
        return asset.floors();
    }

    @Override
    public @Nullable Palette getLocalPalette(ServerLevel level) {
        // Loads the palette from the registry on every call and throws when the named palette is
        // missing.
        return asset.refpalette() == null ? null : Palette.fromRegistry(level, asset.refpalette());
    }
}
