// Stand-in for Minecraft's fluid state.
package net.minecraft.world.level.material;

public enum FluidState {
  EMPTY, SOURCE;

  public boolean isEmpty() { return this == EMPTY; }
}
