// Stand-in for Minecraft's string NBT tag.
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {
  @Override
  public byte getId() { return TAG_STRING; }
}
