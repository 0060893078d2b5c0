/*
 * Bundles a level, its loaded profile and the terrain feature built for it. The dimension key and
 * seed are read from the level on each call.
 */
package mcjty.lostcities.worldgen;

import java.lang.ref.WeakReference;

import mcjty.lostcities.config.LostCityProfile;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * The city generation state of one level that has a profile.
 */
public class DimensionInfo implements IDimensionInfo {
    // Weak, so the feature's per-level cache does not keep unloaded levels alive.
    private final WeakReference<ServerLevel> level;
    private final LostCityProfile profile;
    private final LostCityTerrainFeature feature;

    public DimensionInfo(ServerLevel level, LostCityProfile profile) {
        this.level = new WeakReference<>(level);
        this.profile = profile;
        // Each info builds its own terrain feature and passes itself in, so the feature sees this
        // profile and level.
        this.feature = new LostCityTerrainFeature(this);
    }

    @Override
    public LostCityProfile getProfile() {
        return profile;
    }

    @Override
    public ResourceKey<Level> getType() {
        return getWorld().dimension();
    }

    @Override
    public LostCityTerrainFeature getFeature() {
        return feature;
    }

    @Override
    public long getSeed() {
        return getWorld().getSeed();
    }

    @Override
    public ServerLevel getWorld() {
        // Returns null once the level has been garbage collected.
        return level.get();
    }
}
