// Stand-in for Minecraft's NBT tag.
package net.minecraft.nbt;

public interface Tag {
  byte TAG_BYTE = 1;
  byte TAG_INT = 3;
  byte TAG_STRING = 8;
  byte TAG_LIST = 9;
  byte TAG_COMPOUND = 10;
  byte TAG_INT_ARRAY = 11;

  byte getId();

  String getAsString();

  default Tag copy() { return this; }
}
