/*
 * Decodes a building part from JSON whose palette has entries keyed by block, blocks, frompalette
 * and variant, then requires that the slices join to "CwTv" and that encoding, decoding and
 * encoding again gives JSON equal to the input.
 */
package mcjty.lostcities.worldgen.lost.regassets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class BuildingPartRETest {
    @Test
    void partWithLocalPaletteSurvivesItsJson() {
        JsonElement json = JsonParser.parseString("""
                {"xsize": 2, "zsize": 1, "refpalette": "h", "meta": {"nowater": true}, "palette": [
                 {"char": "C", "block": "minecraft:chest[facing=east]", "loot": "a", "tag": {"CustomName": "x", "Count": 3}},
                 {"char": "w", "blocks": [{"random": 3, "block": "minecraft:stone"}]},
                 {"char": "T", "frompalette": "t", "damaged": "d", "mob": "m", "torch": true},
                 {"char": "v", "variant": ["minecraft:stone", "minecraft:glass"]}],
                 "slices": [["Cw"], ["Tv"]]}""");
        BuildingPartRE part = BuildingPartRE.CODEC.decode(json);
        assertEquals("CwTv", String.join("", part.getSlices()));
        // Gson compares objects as maps, so key order may differ, but a field lost or altered on
        // either pass fails the check.
        assertEquals(json, BuildingPartRE.CODEC.encode(BuildingPartRE.CODEC.decode(BuildingPartRE.CODEC.encode(part))));
    }
}
