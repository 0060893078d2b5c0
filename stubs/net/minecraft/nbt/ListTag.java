// Stand-in for Minecraft's list NBT tag.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Tags of mixed types are accepted here; Minecraft's ListTag rejects them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
  @Override public byte getId() { return TAG_LIST; }
  @Override public String getAsString() { return CompoundTag.toJson(this).toString(); }

  @Override
  public ListTag copy() {
    ListTag copy = new ListTag();
    forEach(value -> copy.add(value.copy()));
    return copy;
  }
}
