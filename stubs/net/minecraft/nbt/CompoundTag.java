// Stand-in for Minecraft's compound NBT tag.
package net.minecraft.nbt;

import com.google.gson.*;
import com.mojang.serialization.Codec;
import java.util.*;

public class CompoundTag implements Tag {
  public static final Codec<CompoundTag> CODEC = Codec.of(json -> (CompoundTag) fromJson(json), CompoundTag::toJson);

  private final Map<String, Tag> tags = new TreeMap<>();

  public Tag put(String key, Tag value) { return tags.put(key, value); }
  public void putString(String key, String value) { tags.put(key, new StringTag(value)); }
  public void putInt(String key, int value) { tags.put(key, new NumericTag(TAG_INT, value)); }
  public void putIntArray(String key, int[] value) { tags.put(key, new IntArrayTag(value)); }
  public Tag get(String key) { return tags.get(key); }
  /**
   * Type 99 matches nothing here, while Minecraft's CompoundTag treats it as any numeric tag.
   */
  public boolean contains(String key, int type) { return tags.containsKey(key) && tags.get(key).getId() == type; }
  public String getString(String key) { return contains(key, TAG_STRING) ? tags.get(key).getAsString() : ""; }
  public int getInt(String key) { return tags.get(key) instanceof NumericTag number ? number.value() : 0; }
  public int[] getIntArray(String key) { return tags.get(key) instanceof IntArrayTag array ? array.values() : new int[0]; }
  public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }
  public Set<String> getAllKeys() { return tags.keySet(); }
  public boolean isEmpty() { return tags.isEmpty(); }
  @Override public byte getId() { return TAG_COMPOUND; }
  /**
   * Gives JSON text here; Minecraft renders SNBT.
   */
  @Override public String getAsString() { return toJson(this).toString(); }
  @Override public boolean equals(Object other) { return other instanceof CompoundTag tag && tags.equals(tag.tags); }
  @Override public int hashCode() { return tags.hashCode(); }
  @Override public String toString() { return getAsString(); }

  public ListTag getList(String key, int type) {
    return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == type) ? list : new ListTag();
  }

  @Override
  public CompoundTag copy() {
    CompoundTag copy = new CompoundTag();
    tags.forEach((key, value) -> copy.put(key, value.copy()));
    return copy;
  }

  public static JsonElement toJson(Tag tag) {
    JsonArray array = new JsonArray();
    if (tag instanceof CompoundTag compound) {
      JsonObject json = new JsonObject();
      compound.tags.forEach((key, value) -> json.add(key, toJson(value)));
      return json;
    } else if (tag instanceof ListTag list) {
      list.forEach(value -> array.add(toJson(value)));
    } else if (tag instanceof IntArrayTag ints) {
      for (int value : ints.values()) { array.add(value); }
    } else {
      return !(tag instanceof NumericTag number) ? new JsonPrimitive(tag.getAsString())
          : tag.getId() == TAG_BYTE ? new JsonPrimitive(number.value() != 0) : new JsonPrimitive(number.value());
    }
    return array;
  }

  public static Tag fromJson(JsonElement json) {
    if (json.isJsonObject()) {
      CompoundTag tag = new CompoundTag();
      json.getAsJsonObject().entrySet().forEach(entry -> tag.put(entry.getKey(), fromJson(entry.getValue())));
      return tag;
    }
    if (json.isJsonArray()) {
      JsonArray array = json.getAsJsonArray();
      if (!array.isEmpty() && array.asList().stream().allMatch(e -> e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber())) {
        return new IntArrayTag(array.asList().stream().mapToInt(JsonElement::getAsInt).toArray());
      }
      ListTag list = new ListTag();
      array.forEach(element -> list.add(fromJson(element)));
      return list;
    }
    JsonPrimitive value = json.getAsJsonPrimitive();
    return value.isBoolean() ? new NumericTag(TAG_BYTE, value.getAsBoolean() ? 1 : 0)
        : value.isNumber() ? new NumericTag(TAG_INT, value.getAsInt()) : new StringTag(value.getAsString());
  }
}
