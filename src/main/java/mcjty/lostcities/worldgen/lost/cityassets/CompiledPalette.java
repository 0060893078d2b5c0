/*
 * Turns a stack of Palette layers into weighted block choices per symbol for generation. Each
 * constructor adds one layer: plain entries become weights out of 128 at once, while entries that
 * copy another symbol are resolved afterwards against what is already defined. get then draws one
 * state from those weights with the caller's Random, and the other methods answer questions about
 * a symbol's choices.
 */
package mcjty.lostcities.worldgen.lost.cityassets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import mcjty.lostcities.editor.PaletteEditor;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Palette layers resolved into weighted choices per symbol; each symbol's weights sum to 128.
 */
public class CompiledPalette {
    /**
     * Weights keep insertion order, which is the order get walks them in.
     */
    private record Choices(Map<BlockState, Integer> weights, @Nullable Palette.Info info) {
    }

    /**
     * Linked so getCharacters lists symbols in the order they were first defined.
     */
    private final Map<Character, Choices> palette = new LinkedHashMap<>();

    public CompiledPalette(Palette layer) {
        add(layer);
    }

    /** The layer overrides the base, except that its frompalette entries only fill undefined symbols. */
    public CompiledPalette(CompiledPalette base, Palette layer) {
        // The base's Choices records are reused as they are; their weight maps are unmodifiable.
        palette.putAll(base.palette);
        add(layer);
    }

    private void add(Palette layer) {
        Map<Character, Palette.PE> references = new LinkedHashMap<>();
        layer.getPalette().forEach((symbol, entry) -> {
            // A String marks a frompalette entry, held back until the plain entries of this layer
            // are in.
            if (entry.blocks() instanceof String) {
                references.put(symbol, entry);
            } else {
                palette.put(symbol, new Choices(shares(entry.blocks()), entry.info()));
            }
        });
        // A reference may name another reference of this layer, so resolve until nothing changes.
        boolean progress = true;
        // The loop ends after a pass with no progress; a reference whose source never gets defined
        // leaves its symbol undefined.
        while (progress) {
            progress = false;
            for (var iterator = references.entrySet().iterator(); iterator.hasNext(); ) {
                var reference = iterator.next();
                // Only the first character of the reference is used to find the copied symbol.
                Choices source = palette.get(((String) reference.getValue().blocks()).charAt(0));
                // A symbol already defined, by the base or by a plain entry of this layer, is kept
                // and the reference is dropped.
                if (palette.containsKey(reference.getKey())) {
                    iterator.remove();
                } else if (source != null) {
                    Palette.Info info = reference.getValue().info();
                    // The copy takes the source's weights; its own info wins when it has any, else
                    // the source's info carries over.
                    palette.put(reference.getKey(), new Choices(source.weights(), info == null ? source.info() : info));
                    iterator.remove();
                    progress = true;
                }
            }
        }
    }

    /** Raw weights scaled to 128 with cumulative floor shares, so they always sum to 128. */
    @SuppressWarnings("unchecked")
    private static Map<BlockState, Integer> shares(Object blocks) {
        if (blocks instanceof BlockState state) {
            // A single block takes all 128.
            return Map.of(state, PaletteEditor.TOTAL_WEIGHT);
        }
        Map<BlockState, Integer> raw = (Map<BlockState, Integer>) blocks;
        int total = raw.values().stream().mapToInt(Integer::intValue).sum();
        Map<BlockState, Integer> result = new LinkedHashMap<>();
        int seen = 0;
        int assigned = 0;
        for (Map.Entry<BlockState, Integer> entry : raw.entrySet()) {
            seen += entry.getValue();
            // Scaling the running sum rather than each weight keeps rounding from piling up:
            // weights 1 and 2 give 128*1/3 = 42, then 128*3/3 = 128, so shares 42 and 86.
            int share = PaletteEditor.TOTAL_WEIGHT * seen / total;
            // A state whose share rounds to nothing is left out, so it can never be picked.
            if (share > assigned) {
                result.put(entry.getKey(), share - assigned);
            }
            assigned = share;
        }
        return Collections.unmodifiableMap(result);
    }

    public boolean isDefined(char symbol) {
        return palette.containsKey(symbol);
    }

    /** State to weight out of 128 in the palette's order; empty when undefined. */
    public Map<BlockState, Integer> getWeights(char symbol) {
        Choices choices = palette.get(symbol);
        // A copy, so callers may change it freely.
        return choices == null ? new LinkedHashMap<>() : new LinkedHashMap<>(choices.weights());
    }

    public Set<Character> getCharacters() {
        return Collections.unmodifiableSet(palette.keySet());
    }

    public @Nullable Palette.Info getInfo(char symbol) {
        Choices choices = palette.get(symbol);
        return choices == null ? null : choices.info();
    }

    /** A weighted pick, or null when the symbol is undefined. */
    public @Nullable BlockState get(char symbol, Random random) {
        Choices choices = palette.get(symbol);
        if (choices == null) {
            return null;
        }
        // Draws 0 to 127 and subtracts weights in order; with shares 42 and 86, a draw of 50
        // passes the first and lands on the second.
        int pick = random.nextInt(PaletteEditor.TOTAL_WEIGHT);
        for (Map.Entry<BlockState, Integer> entry : choices.weights().entrySet()) {
            pick -= entry.getValue();
            if (pick < 0) {
                return entry.getKey();
            }
        }
        // Reached only when the weights sum to less than 128.
        throw new IllegalStateException("Weights of symbol '" + symbol + "' do not sum to 128");
    }

    public List<BlockState> getAll(char symbol) {
        Choices choices = palette.get(symbol);
        return choices == null ? List.of() : new ArrayList<>(choices.weights().keySet());
    }

    public boolean hasSameBlocks(char symbol, CompiledPalette other, char otherSymbol) {
        // Map equality ignores order, so the same states and weights in a different order still
        // match.
        return getWeights(symbol).equals(other.getWeights(otherSymbol));
    }

    /** True when the symbol always gives exactly this state. */
    public boolean isFixedState(char symbol, BlockState state) {
        // Generation uses this to skip cells whose symbol can only give air or structure void.
        Map<BlockState, Integer> weights = getWeights(symbol);
        return weights.size() == 1 && weights.containsKey(state);
    }
}
