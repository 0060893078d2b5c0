/*
 * Places one possible city sphere in every cell of an 8 by 8 chunk grid. getCitySphere recomputes
 * a cell's sphere from a Random seeded by the world seed and the cell, so every chunk of the cell
 * gets the same centre, radius and enabled flag without anything being stored.
 */
package mcjty.lostcities.worldgen.lost;

import java.util.Random;

import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;

import net.minecraft.core.BlockPos;

/**
 * City spheres lie on a fixed grid of chunks, one a cell; each cell's centre, radius and enabled
 * flag are seeded from the world seed and the cell.
 */
public class CitySphere {
    /** Cell size in chunks. */
    public static final int GRID = 8;
    private static final int MIN_RADIUS = 30;
    private static final int MAX_RADIUS = 60;

    private final BlockPos center;
    private final float radius;
    private final boolean enabled;

    private CitySphere(BlockPos center, float radius, boolean enabled) {
        this.center = center;
        this.radius = radius;
        this.enabled = enabled;
    }

    /** The sphere of the grid cell that holds the chunk. */
    public static CitySphere getCitySphere(ChunkCoord coord, IDimensionInfo provider) {
        // floorDiv keeps negative chunks in the right cell: chunk -1 falls in cell -1, where plain
        // division would give 0.
        int cellX = Math.floorDiv(coord.chunkX(), GRID);
        int cellZ = Math.floorDiv(coord.chunkZ(), GRID);
        Random random = new Random(provider.getSeed() + cellX * 341873128712L + cellZ * 132897987541L);
        // Radius falls in [30, 60) blocks and is drawn before the enabled flag; about 70% of cells
        // have their sphere enabled.
        float radius = MIN_RADIUS + random.nextFloat() * (MAX_RADIUS - MIN_RADIUS);
        boolean enabled = random.nextFloat() < 0.7f;
        // The centre is the middle of the cell in blocks: cell 1 spans blocks 128 to 255, so its
        // centre x is 1*8*16 + 64 = 192.
        BlockPos center = new BlockPos(cellX * GRID * 16 + GRID * 8, provider.getProfile().GROUNDLEVEL, cellZ * GRID * 16 + GRID * 8);
        return new CitySphere(center, radius, enabled);
    }

    public static boolean isInSphere(ChunkCoord coord, BlockPos pos, IDimensionInfo provider) {
        CitySphere sphere = getCitySphere(coord, provider);
        // Comparing the squared distance with the squared radius avoids a square root; a disabled
        // sphere contains nothing.
        return sphere.isEnabled() && sphere.center.distSqr(pos) <= sphere.radius * sphere.radius;
    }

    /**
     * A plain horizontal squared distance that does not look at any sphere.
     */
    public static double squaredDistance(int cx, int cz, int x, int z) {
        double dx = x - cx;
        double dz = z - cz;
        return dx * dx + dz * dz;
    }

    public BlockPos getCenterPos() {
        return center;
    }

    public float getRadius() {
        return radius;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
