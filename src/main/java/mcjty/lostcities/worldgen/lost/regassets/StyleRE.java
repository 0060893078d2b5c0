package mcjty.lostcities.worldgen.lost.regassets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.List;

/**
 * A style asset: groups of palette names; generation picks one palette from each group and
 * merges the picks in group order.
 */
public record StyleRE(List<List<String>> groups) {
    public static final Codec<StyleRE> CODEC = Codec.of(StyleRE::fromJson, StyleRE::toJson);

    static StyleRE fromJson(JsonElement element) {
        return new StyleRE(element.getAsJsonObject().getAsJsonArray("groups").asList().stream()
                .map(group -> group.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList()).toList());
    }

    JsonObject toJson() {
        JsonArray array = new JsonArray();
        for (List<String> group : groups) {
            JsonArray names = new JsonArray();
            group.forEach(names::add);
            array.add(names);
        }
        JsonObject json = new JsonObject();
        json.add("groups", array);
        return json;
    }
}
