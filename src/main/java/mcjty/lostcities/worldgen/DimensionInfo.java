package mcjty.lostcities.worldgen;

import mcjty.lostcities.config.LostCityProfile;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * The Lost Cities state of one level that has a profile.
 */
public class DimensionInfo implements IDimensionInfo {
    private final ServerLevel level;
    private final LostCityProfile profile;
    private final LostCityTerrainFeature feature;

    public DimensionInfo(ServerLevel level, LostCityProfile profile) {
        this.level = level;
        this.profile = profile;
        this.feature = new LostCityTerrainFeature(this);
    }

    @Override
    public LostCityProfile getProfile() {
        return profile;
    }

    @Override
    public ResourceKey<Level> getType() {
        return level.dimension();
    }

    @Override
    public LostCityTerrainFeature getFeature() {
        return feature;
    }

    @Override
    public long getSeed() {
        return level.getSeed();
    }

    @Override
    public ServerLevel getWorld() {
        return level;
    }
}
