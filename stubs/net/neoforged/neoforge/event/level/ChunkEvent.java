// Stand-in for NeoForge's chunk events.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.neoforged.bus.api.Event;

public abstract class ChunkEvent extends Event {
  private final ChunkAccess chunk;

  protected ChunkEvent(ChunkAccess chunk) { this.chunk = chunk; }
  public ChunkAccess getChunk() { return chunk; }

  public static class Load extends ChunkEvent {
    /**
     * newChunk is dropped here, unlike NeoForge, which keeps it for isNewChunk().
     */
    public Load(ChunkAccess chunk, boolean newChunk) { super(chunk); }
  }
}
