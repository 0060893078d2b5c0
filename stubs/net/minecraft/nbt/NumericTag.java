// Stand-in for Minecraft's numeric NBT tags (byte, int, long); SNBT suffixes b and L mark the kind.
package net.minecraft.nbt;

public record NumericTag(byte getId, long value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return Long.toString(value);
    }

    @Override
    public String toString() {
        return value + (getId == TAG_BYTE ? "b" : getId == TAG_LONG ? "L" : "");
    }
}
