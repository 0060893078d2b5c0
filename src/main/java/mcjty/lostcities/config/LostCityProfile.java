/*
 * Loads a generation profile from the mod's own classpath resources with Gson and turns its
 * landscape type into yes/no tests.
 */
package mcjty.lostcities.config;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import mcjty.lostcities.LostCities;

/**
 * A world-generation profile, shipped as data/lostcities/profiles/<name>.json; a field's JSON key
 * is its name in lower case without underscores.
 */
public class LostCityProfile {
    public boolean EDITMODE;
    public int GROUNDLEVEL;
    public int WATERLEVEL_OFFSET = 8;
    public double BUILDING_CHANCE;
    public String SPAWN_BIOME = "";
    public String SPAWN_CITY = "";
    public String SPAWN_SPHERE = "";
    public boolean AVOID_FOLIAGE;
    public boolean AVOID_WATER;
    public boolean GENERATE_LIGHTING;
    private String LANDSCAPE_TYPE = "default";

    public static LostCityProfile load(String name) {
        // The leading slash resolves from the classpath root, e.g. name "default" gives
        // /data/lostcities/profiles/default.json.
        String path = "/data/" + LostCities.MODID + "/profiles/" + name + ".json";
        try (InputStream stream = LostCityProfile.class.getResourceAsStream(path)) {
            if (stream == null) {
                throw new IllegalArgumentException("Unknown lostcities profile '" + name + "'");
            }
            // Gson starts from the default constructor, so field initializers stay: a key missing
            // from the JSON leaves WATERLEVEL_OFFSET at 8, and that field itself is read from
            // "waterleveloffset".
            return new GsonBuilder().setFieldNamingStrategy(field -> field.getName().toLowerCase(Locale.ROOT).replace("_", "")).create()
                    .fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), LostCityProfile.class);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read profile " + path, e);
        }
    }

    /**
     * These are exact, case-sensitive matches, and the initial "default" makes all three tests
     * false.
     */
    public boolean isCavern() {
        return "cavern".equals(LANDSCAPE_TYPE);
    }

    public boolean isVoidSpheres() {
        return "spheres".equals(LANDSCAPE_TYPE);
    }

    public boolean isSpace() {
        return "space".equals(LANDSCAPE_TYPE);
    }
}
