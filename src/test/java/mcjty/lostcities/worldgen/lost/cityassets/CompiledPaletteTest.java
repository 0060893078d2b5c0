/*
 * Checks how CompiledPalette builds blocks from palette JSON. The palette helper wraps entry
 * objects in a palette asset and decodes it. The tests cover layering, where a later palette
 * overrides a symbol and a frompalette reference fills only symbols still undefined. They also
 * cover weights as shares of 128 and the comparison of two symbols' choices regardless of their
 * order.
 */
package mcjty.lostcities.worldgen.lost.cityassets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import mcjty.lostcities.worldgen.lost.regassets.PaletteRE;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class CompiledPaletteTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static final BlockState BRICKS = Blocks.BRICKS.defaultBlockState();
    private static final BlockState GLASS = Blocks.GLASS.defaultBlockState();

    static Palette palette(String entries) {
        // Entries are given without the surrounding array.
        return new Palette(PaletteRE.CODEC.decode(JsonParser.parseString("{\"palette\": [" + entries + "]}")));
    }

    @Test
    void laterLayerOverridesAndReferenceFillsOnlyUndefinedSymbols() {
        CompiledPalette base = new CompiledPalette(palette("""
                {"char": "#", "block": "minecraft:stone"}, {"char": "g", "block": "minecraft:glass"}"""));
        CompiledPalette layered = new CompiledPalette(base, palette("""
                {"char": "#", "block": "minecraft:bricks"}, {"char": "g", "frompalette": "#"},
                {"char": "x", "frompalette": "#"}"""));

        assertTrue(layered.isFixedState('#', BRICKS));
        // g was defined by the base, so its reference does not replace it.
        assertTrue(layered.isFixedState('g', GLASS));
        // x refers to '#' and resolves to the layer's bricks, not the base's stone.
        assertTrue(layered.isFixedState('x', BRICKS));
        // Building the layered palette leaves the base unchanged.
        assertTrue(base.isFixedState('#', STONE));
        assertFalse(layered.isDefined('?'));
        // An undefined symbol is not defined and yields null.
        assertNull(layered.get('?', new Random(1)));
    }

    @Test
    void weightsAreSharesOf128() {
        CompiledPalette palette = new CompiledPalette(palette("""
                {"char": "w", "blocks": [{"random": 1, "block": "minecraft:stone"}, {"random": 2, "block": "minecraft:bricks"}]},
                {"char": "v", "variant": ["minecraft:stone", "minecraft:glass", "minecraft:bricks"]},
                {"char": "s", "block": "minecraft:glass"}"""));
        Map<BlockState, Integer> expected = new LinkedHashMap<>();
        expected.put(STONE, 42);
        // Weights 1 and 2 become 42 and 86, which add up to 128.
        expected.put(BRICKS, 86);
        assertEquals(expected, palette.getWeights('w'));
        // Three equal variants cannot split 128 evenly, so only their sum is checked.
        assertEquals(128, palette.getWeights('v').values().stream().mapToInt(Integer::intValue).sum());
        assertEquals(Map.of(GLASS, 128), palette.getWeights('s'));
        // A weighted symbol is never fixed, even for one of its own states.
        assertFalse(palette.isFixedState('w', STONE));
        assertTrue(palette.isFixedState('s', GLASS));
    }

    @Test
    void sameBlocksComparesChoicesAndWeights() {
        CompiledPalette left = new CompiledPalette(palette("""
                {"char": "a", "blocks": [{"random": 64, "block": "minecraft:stone"}, {"random": 64, "block": "minecraft:glass"}]}"""));
        CompiledPalette right = new CompiledPalette(palette("""
                {"char": "b", "blocks": [{"random": 64, "block": "minecraft:glass"}, {"random": 64, "block": "minecraft:stone"}]},
                {"char": "c", "blocks": [{"random": 100, "block": "minecraft:glass"}, {"random": 28, "block": "minecraft:stone"}]}"""));
        // The same states with equal weights match whatever their order.
        assertTrue(left.hasSameBlocks('a', right, 'b'));
        assertFalse(left.hasSameBlocks('a', right, 'c'));
        // Space matches space on both sides.
        assertTrue(left.hasSameBlocks(' ', right, ' '));
    }
}
