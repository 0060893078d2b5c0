/*
 * Resolves an overworld spawn for cavern profiles. resolveWorldSpawn tests the shared spawn with
 * isSafe; if that fails, findAlternative scans nearby columns with findInColumn and, failing that,
 * builds a cobblestone shelter with buildShelter, and the result becomes the new default spawn.
 * Positions passed between these methods are feet positions, one block above the floor. A feet
 * position is safe when its floor lies between the minimum build height and maxFloorY, is inside
 * the world border, has a full top face and is not bedrock or magma, and two air blocks sit above
 * it.
 */
package mcjty.lostcities.setup;

import javax.annotation.Nullable;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.worldgen.IDimensionInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Chooses a safe world spawn in Lost City caverns.
 * An unsafe shared spawn is replaced with the position that was found.
 */
public final class CavernSpawn {

    /**
     * Highest floor Y ever accepted; maxFloorY lowers it further in worlds whose build height is
     * smaller.
     */
    private static final int MAX_FLOOR_Y = 124;
    private static final int ALTERNATIVE_RADIUS = 16;

    private CavernSpawn() {
    }

    @Nullable
    public static BlockPos resolveWorldSpawn(ServerLevel level) {
        if (!level.dimension().equals(Level.OVERWORLD)) {
            return null;
        }

        IDimensionInfo dimensionInfo = Registration.LOSTCITY_FEATURE.get().getDimensionInfo(level);
        if (dimensionInfo == null || !dimensionInfo.getProfile().isCavern()) {
            return null;
        }

        BlockPos spawn = level.getSharedSpawnPos();
        if (!isSafe(level, spawn)) {
            spawn = findAlternative(level, dimensionInfo.getProfile(), spawn);
            // Storing the alternative means later calls start from a position that was safe when
            // found, and the search is skipped; the existing spawn angle is kept.
            level.setDefaultSpawnPos(spawn, level.getSharedSpawnAngle());
        }
        return spawn;
    }

    private static boolean isSafe(Level level, BlockPos feet) {
        BlockPos floor = feet.below();
        // A floor outside the minimum build height to maxFloorY range, or feet outside the world
        // border, is rejected before any block is read.
        if (floor.getY() < level.getMinBuildHeight() || floor.getY() > maxFloorY(level) || !level.getWorldBorder().isWithinBounds(feet)) {
            return false;
        }

        BlockState state = level.getBlockState(floor);
        if (state.is(Blocks.BEDROCK) || state.is(Blocks.MAGMA_BLOCK)
                || !Block.isFaceFull(state.getCollisionShape(level, floor), Direction.UP)) {
            return false;
        }

        return level.getBlockState(feet).isAir() && level.getBlockState(feet.above()).isAir();
    }

    /**
     * Scans floors upward from the clamped preferred Y to maxFloorY, then, if searchBelow,
     * downward to the minimum build height, returning the first safe feet position; e.g. preferred
     * 59 and cap 124 tries floors 59 to 124, then 58 downward. The border test uses Y 0 because
     * only X and Z matter to it.
     */
    @Nullable
    static BlockPos findInColumn(Level level, int x, int z, int preferredFloorY, boolean searchBelow) {
        if (!level.getWorldBorder().isWithinBounds(new BlockPos(x, 0, z))) {
            return null;
        }

        int minY = level.getMinBuildHeight();
        int maxY = maxFloorY(level);
        int startY = Mth.clamp(preferredFloorY, minY, maxY);
        BlockPos.MutableBlockPos feet = new BlockPos.MutableBlockPos();

        for (int y = startY; y <= maxY; y++) {
            if (isSafe(level, feet.set(x, y + 1, z))) {
                return feet.immutable();
            }
        }

        if (searchBelow) {
            for (int y = startY - 1; y >= minY; y--) {
                if (isSafe(level, feet.set(x, y + 1, z))) {
                    return feet.immutable();
                }
            }
        }

        return null;
    }

    static BlockPos findAlternative(ServerLevel level, LostCityProfile profile, BlockPos origin) {
        // The search prefers floors five below the profile's ground level; e.g. GROUNDLEVEL 64
        // gives floor 59.
        int preferredFloorY = profile.GROUNDLEVEL - 5;
        // A zero Y radius keeps this to the origin's plane, visiting columns up to 16 away on X
        // and Z, nearest by Manhattan distance first.
        for (BlockPos column : BlockPos.withinManhattan(origin, ALTERNATIVE_RADIUS, 0, ALTERNATIVE_RADIUS)) {
            BlockPos spawn = findInColumn(level, column.getX(), column.getZ(), preferredFloorY, true);
            if (spawn != null) {
                ModSetup.getLogger().warn("Using a nearby cavern spawn at {}", spawn.toShortString());
                return spawn;
            }
        }

        // No safe column nearby: carve a small cobblestone shelter close to the original spawn.
        int minY = level.getMinBuildHeight() + 1;
        // Feet Y range for the shelter: at least one above the minimum build height so the floor
        // layer fits, and low enough that the roof two above the feet stays inside the build
        // height.
        int maxY = Math.min(MAX_FLOOR_Y + 1, level.getMaxBuildHeight() - 3);
        BlockPos center = origin.atY(Mth.clamp(preferredFloorY + 1, minY, maxY));
        // The Y radius covers the whole feet range, so every height within 2 blocks on X and Z is
        // tried, nearest first; heights outside the range are skipped by the check below.
        for (BlockPos candidate : BlockPos.withinManhattan(center, 2, maxY - minY, 2)) {
            if (candidate.getY() >= minY && candidate.getY() <= maxY && buildShelter(level, candidate)) {
                ModSetup.getLogger().warn("No safe cavern spawn found nearby. Built a spawn shelter at {}",
                        candidate.toShortString());
                return candidate.immutable();
            }
        }

        // Reached when no in-range candidate could be turned into a safe shelter.
        throw new IllegalStateException("No room for a safe cavern spawn shelter near " + origin.toShortString());
    }

    /**
     * Checks the whole 5x5x4 box, from the floor layer to two above the feet, before changing
     * anything, so a rejected candidate leaves the world untouched. It then fills the box with
     * cobblestone except a 3x3 room two blocks high at feet level and confirms the result with
     * isSafe.
     */
    private static boolean buildShelter(ServerLevel level, BlockPos feet) {
        Iterable<BlockPos> room = BlockPos.betweenClosed(feet.offset(-2, -1, -2), feet.offset(2, 2, 2));
        for (BlockPos pos : room) {
            if (!level.getWorldBorder().isWithinBounds(pos)) {
                return false;
            }
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.BEDROCK) || state.hasBlockEntity()) {
                return false;
            }
        }

        for (BlockPos pos : room) {
            boolean interior = Math.abs(pos.getX() - feet.getX()) < 2
                    && Math.abs(pos.getZ() - feet.getZ()) < 2
                    && (pos.getY() == feet.getY() || pos.getY() == feet.getY() + 1);
            // UPDATE_CLIENTS sends the change to clients without neighbour updates.
            level.setBlock(pos, (interior ? Blocks.AIR : Blocks.COBBLESTONE).defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        return isSafe(level, feet);
    }

    /**
     * Keeps the floor at least three below the max build height so the feet and head blocks stay
     * inside the world.
     */
    private static int maxFloorY(Level level) {
        return Math.min(MAX_FLOOR_Y, level.getMaxBuildHeight() - 3);
    }
}
