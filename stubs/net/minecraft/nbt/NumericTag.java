// Stand-in for Minecraft's numeric NBT tags.
package net.minecraft.nbt;

public record NumericTag(byte getId, int value) implements Tag {
  @Override
  public String getAsString() { return Integer.toString(value); }
}
