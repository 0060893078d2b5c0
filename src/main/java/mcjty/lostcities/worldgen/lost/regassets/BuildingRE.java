/*
 * A building asset that Gson reads straight into the record; JSON keys match the component names
 * refpalette and floors, and a missing refpalette becomes null.
 */
package mcjty.lostcities.worldgen.lost.regassets;

import com.google.gson.Gson;
import com.mojang.serialization.Codec;

import java.util.List;

import javax.annotation.Nullable;

/**
 * A building asset: its palette reference and its floors, bottom first, each a part name.
 */
public record BuildingRE(@Nullable String refpalette, List<String> floors) {
    public static final Codec<BuildingRE> CODEC = Codec.of(json -> new Gson().fromJson(json, BuildingRE.class), re -> new Gson().toJsonTree(re));
}
