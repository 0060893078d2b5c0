package mcjty.lostcities.worldgen.lost;

import java.util.List;

import javax.annotation.Nullable;

import mcjty.lostcities.api.ILostCityBuilding;
import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.cityassets.Palette;

/**
 * What generation puts in one chunk: its building (if any), floors, transforms and style palettes,
 * all seeded from the world seed and the chunk.
 */
public class BuildingInfo {
    public final ChunkCoord coord;
    public final IDimensionInfo provider;
    public final LostCityProfile profile;
    public final int waterLevel;

    private BuildingInfo(ChunkCoord coord, IDimensionInfo provider) {
        this.coord = coord;
        this.provider = provider;
        this.profile = provider.getProfile();
        this.waterLevel = profile.GROUNDLEVEL - profile.WATERLEVEL_OFFSET;
    }

    public static BuildingInfo getBuildingInfo(ChunkCoord coord, IDimensionInfo provider) {
        throw new UnsupportedOperationException("issue 5: building info");
    }

    /** One palette picked per style group, in group order. */
    public List<Palette> getSelectedStylePalettes() {
        throw new UnsupportedOperationException("issue 5: style palettes");
    }

    /** The chunk's building, or null. */
    public @Nullable ILostCityBuilding getPaletteBuilding() {
        throw new UnsupportedOperationException("issue 5: buildings");
    }
}
