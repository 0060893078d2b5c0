/*
 * Identifies a chunk by dimension and chunk x/z. EditModeData keys use a null dimension.
 */
package mcjty.lostcities.varia;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record ChunkCoord(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
}
