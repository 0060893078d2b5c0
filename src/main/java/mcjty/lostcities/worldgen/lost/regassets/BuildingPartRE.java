/*
 * Holds one building part as read from datapack JSON: its footprint, its slices of symbols from
 * the bottom up, an optional referenced or inline palette and boolean meta flags. fromJson joins
 * each slice's rows into one string and the constructor checks every slice against the footprint.
 * toJson splits the slices back into rows, so reading and then writing keeps the same layout. The
 * registry name is not part of the JSON and is set afterwards with setRegistryName.
 */
package mcjty.lostcities.worldgen.lost.regassets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * A part asset. In JSON each slice is a list of zsize rows of xsize symbols; in memory each slice
 * is one string, so a cell's index is (y * zSize + z) * xSize + x.
 */
public class BuildingPartRE {
    public static final Codec<BuildingPartRE> CODEC = Codec.of(BuildingPartRE::fromJson, BuildingPartRE::toJson);

    private final int xSize;
    private final int zSize;
    private final String[] slices;
    private final @Nullable String refPaletteName;
    private final @Nullable PaletteRE localPalette;
    private final Map<String, Boolean> meta;
    /**
     * Null until setRegistryName is called; the only field that can change.
     */
    private ResourceLocation name;

    public BuildingPartRE(int xSize, int zSize, String[] slices, @Nullable String refPaletteName,
                          @Nullable PaletteRE localPalette, Map<String, Boolean> meta) {
        // Every slice must hold exactly xSize * zSize symbols, so every index the cell formula
        // gives stays in range.
        for (String slice : slices) {
            if (slice.length() != xSize * zSize) {
                throw new IllegalArgumentException("slice of " + slice.length() + " cells in a " + xSize + "x" + zSize + " part");
            }
        }
        this.xSize = xSize;
        this.zSize = zSize;
        // The copies keep the caller's array and map from changing the part after the checks.
        this.slices = slices.clone();
        this.refPaletteName = refPaletteName;
        this.localPalette = localPalette;
        this.meta = Map.copyOf(meta);
    }

    public int getXSize() {
        return xSize;
    }

    public int getZSize() {
        return zSize;
    }

    public String[] getSlices() {
        // A fresh copy on every call, so callers cannot alter the stored slices.
        return slices.clone();
    }

    public @Nullable String getRefPaletteName() {
        return refPaletteName;
    }

    public @Nullable PaletteRE getLocalPalette() {
        return localPalette;
    }

    public Map<String, Boolean> getMeta() {
        return meta;
    }

    public BuildingPartRE setRegistryName(ResourceLocation name) {
        this.name = name;
        return this;
    }

    public ResourceLocation getRegistryName() {
        return name;
    }

    static BuildingPartRE fromJson(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        // Example: xsize 3 and zsize 2 with rows "abc" and "def" give the slice "abcdef", where
        // cell x 1, z 1 is index 1*3 + 1 = 4, the 'e'.
        int xSize = json.get("xsize").getAsInt();
        int zSize = json.get("zsize").getAsInt();
        JsonArray sliceArray = json.getAsJsonArray("slices");
        String[] slices = new String[sliceArray.size()];
        for (int y = 0; y < slices.length; y++) {
            StringBuilder slice = new StringBuilder();
            JsonArray rows = sliceArray.get(y).getAsJsonArray();
            // A wrong row count is rejected here; row lengths are checked only in total, by the
            // constructor.
            if (rows.size() != zSize) {
                throw new IllegalArgumentException("slice " + y + " has " + rows.size() + " rows, expected " + zSize);
            }
            rows.forEach(row -> slice.append(row.getAsString()));
            slices[y] = slice.toString();
        }
        Map<String, Boolean> meta = new LinkedHashMap<>();
        if (json.has("meta")) {
            json.getAsJsonObject("meta").entrySet().forEach(entry -> meta.put(entry.getKey(), entry.getValue().getAsBoolean()));
        }
        // An absent refpalette or palette key becomes null, and an inline palette uses the same
        // entry array format as a palette asset.
        return new BuildingPartRE(xSize, zSize, slices,
                json.has("refpalette") ? json.get("refpalette").getAsString() : null,
                json.has("palette") ? new PaletteRE(PaletteRE.entriesFromJson(json.getAsJsonArray("palette"))) : null,
                meta);
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("xsize", xSize);
        json.addProperty("zsize", zSize);
        // Optional keys are written only when set, so fromJson reads them back as null or empty.
        if (refPaletteName != null) {
            json.addProperty("refpalette", refPaletteName);
        }
        if (localPalette != null) {
            json.add("palette", localPalette.entriesToJson());
        }
        if (!meta.isEmpty()) {
            JsonObject metaJson = new JsonObject();
            meta.forEach(metaJson::addProperty);
            json.add("meta", metaJson);
        }
        JsonArray sliceArray = new JsonArray();
        for (String slice : slices) {
            JsonArray rows = new JsonArray();
            for (int z = 0; z < zSize; z++) {
                // Each row is xSize symbols cut in z order, the reverse of the joining in
                // fromJson.
                rows.add(slice.substring(z * xSize, (z + 1) * xSize));
            }
            sliceArray.add(rows);
        }
        json.add("slices", sliceArray);
        return json;
    }
}
