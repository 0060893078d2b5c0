package mcjty.lostcities.worldgen.lost.regassets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.List;

import javax.annotation.Nullable;

/**
 * A building asset: its palette reference and its floors, bottom first, each a part name.
 */
public record BuildingRE(@Nullable String refPaletteName, List<String> floors) {
    public static final Codec<BuildingRE> CODEC = Codec.of(BuildingRE::fromJson, BuildingRE::toJson);

    static BuildingRE fromJson(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        return new BuildingRE(json.has("refpalette") ? json.get("refpalette").getAsString() : null,
                json.getAsJsonArray("floors").asList().stream().map(JsonElement::getAsString).toList());
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (refPaletteName != null) {
            json.addProperty("refpalette", refPaletteName);
        }
        JsonArray array = new JsonArray();
        floors.forEach(array::add);
        json.add("floors", array);
        return json;
    }
}
