/*
 * Holds the entries of a palette asset and converts them to and from JSON. The same entry array
 * format is also used for the inline palettes of parts. The registry name is not in the JSON and
 * is set afterwards with setRegistryName.
 */
package mcjty.lostcities.worldgen.lost.regassets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import mcjty.lostcities.worldgen.lost.regassets.data.PaletteEntry;

import net.minecraft.resources.ResourceLocation;

/**
 * A palette asset: {"palette": [entries]}.
 */
public class PaletteRE {
    public static final Codec<PaletteRE> CODEC = Codec.of(PaletteRE::fromJson, PaletteRE::toJson);

    private final List<PaletteEntry> entries;
    /**
     * Null until setRegistryName is called; Palette reads it to name itself.
     */
    private ResourceLocation name;

    public PaletteRE(List<PaletteEntry> entries) {
        // An immutable copy, so the entry list cannot change after construction.
        this.entries = List.copyOf(entries);
    }

    public List<PaletteEntry> getPaletteEntries() {
        return entries;
    }

    public PaletteRE setRegistryName(ResourceLocation name) {
        this.name = name;
        return this;
    }

    public ResourceLocation getRegistryName() {
        return name;
    }

    static PaletteRE fromJson(JsonElement json) {
        return new PaletteRE(entriesFromJson(json.getAsJsonObject().getAsJsonArray("palette")));
    }

    static List<PaletteEntry> entriesFromJson(JsonArray array) {
        List<PaletteEntry> entries = new ArrayList<>();
        // Each array element must be a JSON object; PaletteEntry reads its fields.
        array.forEach(element -> entries.add(PaletteEntry.fromJson(element.getAsJsonObject())));
        return entries;
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.add("palette", entriesToJson());
        return json;
    }

    JsonArray entriesToJson() {
        JsonArray array = new JsonArray();
        entries.forEach(entry -> array.add(entry.toJson()));
        return array;
    }
}
