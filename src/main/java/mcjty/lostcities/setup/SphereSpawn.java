/*
 * Resolves an overworld spawn inside the city sphere that holds the shared spawn, for void-sphere
 * or space profiles whose only spawn rule names a sphere. resolveWorldSpawn keeps the shared spawn
 * if it is within the border, inside the sphere's shrunken interior and on a valid floor.
 * Otherwise it scans nearby columns with findInColumn, whose Y range is limited to the sphere's
 * vertical extent at that column, and stores the first hit as the default spawn.
 */
package mcjty.lostcities.setup;

import javax.annotation.Nullable;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.CitySphere;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Resolves world spawns inside city spheres by searching the sphere interior
 * for a valid floor near the shared spawn.
 */
public final class SphereSpawn {

    private static final int ALTERNATIVE_RADIUS = 16;

    private SphereSpawn() {
    }

    /**
     * Any spawn biome or city rule disables interior spawning, and so does a SPAWN_SPHERE of
     * "<out>".
     */
    static boolean usesInterior(LostCityProfile profile) {
        return (profile.isVoidSpheres() || profile.isSpace())
                && profile.SPAWN_BIOME.isEmpty()
                && profile.SPAWN_CITY.isEmpty()
                && !profile.SPAWN_SPHERE.isEmpty()
                && !"<out>".equals(profile.SPAWN_SPHERE);
    }

    /**
     * Both the floor below and the head block above must lie within the interior radius of the
     * center, so the whole standing column is inside; a disabled sphere or a radius of zero or
     * less holds nothing.
     */
    static boolean containsPlayer(CitySphere sphere, BlockPos feet) {
        int radius = interiorRadius(sphere);
        BlockPos center = sphere.getCenterPos();
        return sphere.isEnabled()
                && radius > 0
                && center.distSqr(feet.below()) <= radius * radius
                && center.distSqr(feet.above()) <= radius * radius;
    }

    @Nullable
    static BlockPos findInColumn(Level level, CitySphere sphere, int x, int z, int preferredFloorY) {
        if (!level.getWorldBorder().isWithinBounds(new BlockPos(x, 0, z))) {
            return null;
        }

        int radius = interiorRadius(sphere);
        BlockPos center = sphere.getCenterPos();
        // Squared half-height of the interior at this column; a negative value means the column is
        // outside it. E.g. radius 20 at horizontal distance 12 gives 400 - 144 = 256, so reach is
        // 16.
        double heightSquared = radius * radius - CitySphere.squaredDistance(center.getX(), center.getZ(), x, z);
        if (!sphere.isEnabled() || radius <= 0 || heightSquared < 0.0D) {
            return null;
        }

        int reach = (int) Math.sqrt(heightSquared);
        int minY = Math.max(level.getMinBuildHeight(), center.getY() - reach);
        // The top floor is reach - 2 so both blocks above it stay inside the sphere; e.g. center Y
        // 80 and reach 16 give floors 64 to 94, further limited by the build height.
        int maxY = Math.min(level.getMaxBuildHeight() - 3, center.getY() + reach - 2);
        if (minY > maxY) {
            return null;
        }
        int startY = Mth.clamp(preferredFloorY, minY, maxY);
        BlockPos.MutableBlockPos floor = new BlockPos.MutableBlockPos();

        for (int y = startY; y <= maxY; y++) {
            if (isValidFloor(level, floor.set(x, y, z))) {
                return floor.above();
            }
        }
        // Unlike in CavernSpawn, the downward pass here always runs.
        for (int y = startY - 1; y >= minY; y--) {
            if (isValidFloor(level, floor.set(x, y, z))) {
                return floor.above();
            }
        }

        return null;
    }

    @Nullable
    public static BlockPos resolveWorldSpawn(ServerLevel level) {
        if (!level.dimension().equals(Level.OVERWORLD)) {
            return null;
        }

        IDimensionInfo dimensionInfo = Registration.LOSTCITY_FEATURE.get().getDimensionInfo(level);
        if (dimensionInfo == null || !usesInterior(dimensionInfo.getProfile())) {
            return null;
        }

        BlockPos spawn = level.getSharedSpawnPos();
        // Shifting right by 4 turns block X and Z into chunk coordinates.
        ChunkCoord coord = new ChunkCoord(dimensionInfo.getType(), spawn.getX() >> 4, spawn.getZ() >> 4);
        CitySphere sphere = CitySphere.getCitySphere(coord, dimensionInfo);
        // A shared spawn outside any sphere is left for the caller to handle.
        if (!CitySphere.isInSphere(coord, spawn, dimensionInfo)) {
            return null;
        }
        if (level.getWorldBorder().isWithinBounds(spawn)
                && containsPlayer(sphere, spawn)
                && isValidFloor(level, spawn.below())) {
            return spawn;
        }

        // Only columns inside the spawn's own sphere can match, since findInColumn is bounded by
        // that sphere's interior.
        for (BlockPos column : BlockPos.withinManhattan(spawn, ALTERNATIVE_RADIUS, 0, ALTERNATIVE_RADIUS)) {
            BlockPos alternative = findInColumn(level, sphere, column.getX(), column.getZ(),
                    dimensionInfo.getProfile().GROUNDLEVEL - 5);
            if (alternative != null) {
                level.setDefaultSpawnPos(alternative, level.getSharedSpawnAngle());
                return alternative;
            }
        }

        // No valid column was found, and the default spawn is left unchanged.
        return null;
    }

    /**
     * Unlike CavernSpawn.isSafe, this tests for a sturdy top face, rejects floors holding fluid,
     * and applies no height cap or border check.
     */
    private static boolean isValidFloor(Level level, BlockPos floor) {
        BlockState state = level.getBlockState(floor);
        return state.isFaceSturdy(level, floor, Direction.UP)
                && !state.is(Blocks.BEDROCK)
                && !state.is(Blocks.MAGMA_BLOCK)
                && state.getFluidState().isEmpty()
                && level.getBlockState(floor.above()).isAir()
                && level.getBlockState(floor.above(2)).isAir();
    }

    private static int interiorRadius(CitySphere sphere) {
        // Three blocks inside the sphere's edge, truncated to an int; a small sphere can yield
        // zero or less, which the callers treat as having no interior.
        return (int) sphere.getRadius() - 3;
    }
}
