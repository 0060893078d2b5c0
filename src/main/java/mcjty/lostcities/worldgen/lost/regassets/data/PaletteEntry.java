/*
 * Holds one palette symbol and converts it between a JSON object and the record. fromJson reads
 * each optional key into an Optional that is empty when the key is absent. toJson writes back only
 * the Optionals that are present, so an entry read from JSON writes the same set of keys again.
 * The tag goes through CompoundTag.CODEC in both directions, and the getters unwrap the optional
 * fields to null for callers that test for null rather than for an Optional.
 */
package mcjty.lostcities.worldgen.lost.regassets.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * One symbol of a palette. Its blocks come from exactly one of block (one state), frompalette
 * (another symbol of the compiled palette), variant (states of equal weight) or blocks (weighted
 * states). The tag is a JSON object.
 */
public record PaletteEntry(String chr, Optional<String> block, Optional<String> frompalette,
                           Optional<List<String>> variant, Optional<List<BlockEntry>> blocks,
                           Optional<String> damaged, Optional<String> mob, Optional<String> loot,
                           Optional<Boolean> torch, Optional<CompoundTag> tag) {

    public String getChr() {
        return chr;
    }

    /**
     * This and the getters below return null, not an empty Optional, when the key was missing.
     */
    public String getDamaged() {
        return damaged.orElse(null);
    }

    public String getMob() {
        return mob.orElse(null);
    }

    public String getLoot() {
        return loot.orElse(null);
    }

    public Boolean getTorch() {
        return torch.orElse(null);
    }

    public CompoundTag getTag() {
        return tag.orElse(null);
    }

    public static PaletteEntry fromJson(JsonObject json) {
        // Only "char" is required: Gson's get returns null for a missing key, so getAsString fails
        // here. Every other key is optional, and "blocks" elements must be objects holding both
        // "random" and "block".
        return new PaletteEntry(json.get("char").getAsString(), string(json, "block"), string(json, "frompalette"),
                Optional.ofNullable(json.getAsJsonArray("variant")).map(array -> array.asList().stream().map(JsonElement::getAsString).toList()),
                Optional.ofNullable(json.getAsJsonArray("blocks")).map(array -> array.asList().stream()
                        .map(element -> new BlockEntry(element.getAsJsonObject().get("random").getAsInt(),
                                element.getAsJsonObject().get("block").getAsString())).toList()),
                string(json, "damaged"), string(json, "mob"), string(json, "loot"),
                Optional.ofNullable(json.get("torch")).map(JsonElement::getAsBoolean),
                Optional.ofNullable(json.get("tag")).map(CompoundTag.CODEC::decode));
    }

    /**
     * Keys are written in a fixed order, and absent Optionals add no key at all, so nothing is
     * emitted for them, not even a JSON null.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("char", chr);
        block.ifPresent(value -> json.addProperty("block", value));
        frompalette.ifPresent(value -> json.addProperty("frompalette", value));
        variant.ifPresent(values -> {
            JsonArray array = new JsonArray();
            values.forEach(array::add);
            json.add("variant", array);
        });
        blocks.ifPresent(values -> {
            JsonArray array = new JsonArray();
            for (BlockEntry entry : values) {
                JsonObject choice = new JsonObject();
                choice.addProperty("random", entry.random());
                choice.addProperty("block", entry.block());
                array.add(choice);
            }
            json.add("blocks", array);
        });
        damaged.ifPresent(value -> json.addProperty("damaged", value));
        mob.ifPresent(value -> json.addProperty("mob", value));
        loot.ifPresent(value -> json.addProperty("loot", value));
        torch.ifPresent(value -> json.addProperty("torch", value));
        // The tag uses the same codec that fromJson decodes with, so a tag survives the round
        // trip.
        tag.ifPresent(value -> json.add("tag", CompoundTag.CODEC.encode(value)));
        return json;
    }

    /**
     * An absent key yields an empty Optional. A present key is read with getAsString, so a number
     * or a boolean comes back as its string form.
     */
    private static Optional<String> string(JsonObject json, String key) {
        return Optional.ofNullable(json.get(key)).map(JsonElement::getAsString);
    }
}
