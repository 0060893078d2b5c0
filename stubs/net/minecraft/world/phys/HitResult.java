// Stand-in for Minecraft's ray trace result.
package net.minecraft.world.phys;

public abstract class HitResult {
  public enum Type { MISS, BLOCK, ENTITY }

  public abstract Type getType();
}
