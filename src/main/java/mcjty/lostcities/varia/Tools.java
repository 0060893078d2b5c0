/*
 * Converts block states to and from the id[property=value,...] text form used in palette entries.
 */
package mcjty.lostcities.varia;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.stream.Collectors;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public final class Tools {
    private Tools() {
    }

    /** The id with its properties, e.g. minecraft:carved_pumpkin[facing=east]. */
    public static String stateToString(BlockState state) {
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        // A block without properties gives just its id, e.g. minecraft:stone. Otherwise the values
        // are joined with commas inside brackets.
        return state.getValues().isEmpty() ? id : id + state.getValues().entrySet().stream()
                .map(entry -> entry.getKey().getName() + "=" + entry.getKey().getName(entry.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** Parses a state written by stateToString; a bad string is an IllegalArgumentException. */
    public static BlockState stringToState(String text) {
        try {
            // The false flag rejects NBT in the text. A syntax error is rethrown unchecked with
            // the parser's raw message.
            return BlockStateParser.parseForBlock(BuiltInRegistries.BLOCK, text, false).blockState();
        } catch (CommandSyntaxException e) {
            throw new IllegalArgumentException("Bad block state '" + text + "': " + e.getRawMessage(), e);
        }
    }
}
