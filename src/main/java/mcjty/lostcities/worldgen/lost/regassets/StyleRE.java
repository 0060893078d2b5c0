/*
 * Declares the style asset as a record whose codec hands JSON straight to Gson in both directions,
 * so a groups key in the JSON fills the groups component.
 */
package mcjty.lostcities.worldgen.lost.regassets;

import com.google.gson.Gson;
import com.mojang.serialization.Codec;

import java.util.List;

/**
 * A style asset: groups of palette names; generation picks one palette from each group and
 * merges the picks in group order.
 */
public record StyleRE(List<List<String>> groups) {
    public static final Codec<StyleRE> CODEC = Codec.of(json -> new Gson().fromJson(json, StyleRE.class), re -> new Gson().toJsonTree(re));
}
