package mcjty.lostcities.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import mcjty.lostcities.LostCities;

/**
 * A world-generation profile, shipped as data/lostcities/profiles/<name>.json.
 */
public class LostCityProfile {
    public final String name;
    public final boolean EDITMODE;
    public final int GROUNDLEVEL;
    public final int WATERLEVEL_OFFSET;
    public final double BUILDING_CHANCE;
    public final String SPAWN_BIOME;
    public final String SPAWN_CITY;
    public final String SPAWN_SPHERE;
    public final boolean AVOID_FOLIAGE;
    public final boolean AVOID_WATER;
    public final boolean GENERATE_LIGHTING;
    private final String landscapeType;

    private LostCityProfile(String name, JsonObject json) {
        this.name = name;
        EDITMODE = json.has("editmode") && json.get("editmode").getAsBoolean();
        GROUNDLEVEL = json.get("groundlevel").getAsInt();
        WATERLEVEL_OFFSET = json.has("waterleveloffset") ? json.get("waterleveloffset").getAsInt() : 8;
        BUILDING_CHANCE = json.get("buildingchance").getAsDouble();
        SPAWN_BIOME = json.has("spawnbiome") ? json.get("spawnbiome").getAsString() : "";
        SPAWN_CITY = json.has("spawncity") ? json.get("spawncity").getAsString() : "";
        SPAWN_SPHERE = json.has("spawnsphere") ? json.get("spawnsphere").getAsString() : "";
        AVOID_FOLIAGE = json.has("avoidfoliage") && json.get("avoidfoliage").getAsBoolean();
        AVOID_WATER = json.has("avoidwater") && json.get("avoidwater").getAsBoolean();
        GENERATE_LIGHTING = json.has("generatelighting") && json.get("generatelighting").getAsBoolean();
        landscapeType = json.has("landscapetype") ? json.get("landscapetype").getAsString() : "default";
    }

    public static LostCityProfile load(String name) {
        String path = "/data/" + LostCities.MODID + "/profiles/" + name + ".json";
        try (InputStream stream = LostCityProfile.class.getResourceAsStream(path)) {
            if (stream == null) {
                throw new IllegalArgumentException("Unknown Lost Cities profile '" + name + "'");
            }
            return new LostCityProfile(name, JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("Could not read profile " + path, e);
        }
    }

    public boolean isCavern() {
        return "cavern".equals(landscapeType);
    }

    public boolean isVoidSpheres() {
        return "spheres".equals(landscapeType);
    }

    public boolean isSpace() {
        return "space".equals(landscapeType);
    }
}
