/*
 * Gives generation code the profile, dimension key, terrain feature, seed and level of one
 * city-generating level.
 */
package mcjty.lostcities.worldgen;

import mcjty.lostcities.config.LostCityProfile;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public interface IDimensionInfo {
    LostCityProfile getProfile();

    ResourceKey<Level> getType();

    LostCityTerrainFeature getFeature();

    long getSeed();

    ServerLevel getWorld();
}
