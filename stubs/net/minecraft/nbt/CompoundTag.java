// Stand-in for Minecraft's compound NBT tag; its codec maps tags to JSON (numbers are ints, booleans bytes, number arrays int arrays).
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(json -> (CompoundTag) fromJson(json), CompoundTag::toJson);

    private final Map<String, Tag> tags = new TreeMap<>();

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putString(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public void putInt(String key, int value) {
        tags.put(key, new NumericTag(TAG_INT, value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, new NumericTag(TAG_BYTE, value ? 1 : 0));
    }

    public void putIntArray(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        return tags.containsKey(key) && tags.get(key).getId() == type;
    }

    public String getString(String key) {
        return contains(key, TAG_STRING) ? tags.get(key).getAsString() : "";
    }

    public int getInt(String key) {
        return tags.get(key) instanceof NumericTag number ? number.value() : 0;
    }

    public boolean getBoolean(String key) {
        return getInt(key) != 0;
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag array ? array.values() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == type) ? list : new ListTag();
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.put(key, value.copy()));
        return copy;
    }

    @Override
    public String getAsString() {
        return toJson(this).toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }

    public static JsonElement toJson(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            JsonObject json = new JsonObject();
            compound.tags.forEach((key, value) -> json.add(key, toJson(value)));
            return json;
        }
        if (tag instanceof Iterable<?> list) {
            JsonArray json = new JsonArray();
            list.forEach(value -> json.add(toJson((Tag) value)));
            return json;
        }
        if (tag instanceof IntArrayTag array) {
            JsonArray json = new JsonArray();
            for (int value : array.values()) {
                json.add(value);
            }
            return json;
        }
        NumericTag number = tag instanceof NumericTag numeric ? numeric : null;
        return number == null ? new JsonPrimitive(tag.getAsString())
                : tag.getId() == TAG_BYTE ? new JsonPrimitive(number.value() != 0) : new JsonPrimitive(number.value());
    }

    public static Tag fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(entry -> tag.put(entry.getKey(), fromJson(entry.getValue())));
            return tag;
        }
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (!array.isEmpty() && array.asList().stream().allMatch(element -> element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber())) {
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
