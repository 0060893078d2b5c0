// Stand-in for Minecraft's int array NBT tag.
package net.minecraft.nbt;

import java.util.Arrays;

public record IntArrayTag(int[] values) implements Tag {
  @Override public byte getId() { return TAG_INT_ARRAY; }
  @Override public Tag copy() { return new IntArrayTag(values.clone()); }
  /**
   * Prints as [1, 2] here; Minecraft's SNBT form is [I;1,2].
   */
  @Override public String getAsString() { return Arrays.toString(values); }
  @Override public boolean equals(Object other) { return other instanceof IntArrayTag tag && Arrays.equals(values, tag.values); }
  @Override public int hashCode() { return Arrays.hashCode(values); }
}
