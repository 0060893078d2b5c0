// Stand-in for Minecraft's block state parser: ns:id[prop=value,...]{nbt}.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockStateParser {
    public record BlockResult(BlockState blockState, @Nullable CompoundTag nbt) {
    }

    private BlockStateParser() {
    }

    public static BlockResult parseForBlock(HolderGetter<Block> blocks, String text, boolean allowNbt) throws CommandSyntaxException {
        StringReader reader = new StringReader(text);
        BlockResult result = parseForBlock(blocks, reader, allowNbt);
        if (reader.canRead()) {
            throw reader.error("Unexpected trailing data");
        }
        return result;
    }

    public static BlockResult parseForBlock(HolderGetter<Block> blocks, StringReader reader, boolean allowNbt) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        Block block = blocks.get(id);
        if (block == null) {
            reader.setCursor(start);
            throw reader.error("Unknown block type '" + id + "'");
        }
        BlockState state = block.defaultBlockState();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                String name = reader.readUnquotedString();
                Property<?> property = block.getProperties().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
                if (property == null) {
                    throw reader.error("Block " + id + " does not have property '" + name + "'");
                }
                if (!reader.canRead() || reader.read() != '=') {
                    throw reader.error("Expected value for property '" + name + "' on block " + id);
                }
                String value = reader.readUnquotedString();
                state = with(state, property, value, reader, id);
                if (reader.canRead() && reader.peek() == ',') {
                    reader.skip();
                }
            }
            if (!reader.canRead()) {
                throw reader.error("Expected closing ] for block state properties");
            }
            reader.skip();
        }
        CompoundTag nbt = null;
        if (allowNbt && reader.canRead() && reader.peek() == '{') {
            nbt = TagParser.readCompound(reader);
        }
        return new BlockResult(state, nbt);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value,
                                                             StringReader reader, ResourceLocation id) throws CommandSyntaxException {
        T parsed = property.getValue(value).orElse(null);
        if (parsed == null) {
            throw reader.error("Block " + id + " does not accept '" + value + "' for " + property.getName() + " property");
        }
        return state.setValue(property, parsed);
    }
}
