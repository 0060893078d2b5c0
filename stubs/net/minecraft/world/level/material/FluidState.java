// Stand-in for Minecraft's fluid state: empty or a source.
package net.minecraft.world.level.material;

public enum FluidState {
  EMPTY, SOURCE;

  public boolean isEmpty() { return this == EMPTY; }
}
