// Stand-in for Minecraft's block state parser.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockStateParser {
  public record BlockResult(BlockState blockState) {
  }

  /**
   * allowNbt is ignored and braces are never read, so block entity data ends up as trailing data;
   * Minecraft reads it when allowed.
   */
  public static BlockResult parseForBlock(HolderGetter<Block> blocks, String text, boolean allowNbt) throws CommandSyntaxException {
    StringReader reader = new StringReader(text);
    BlockResult result = parseForBlock(blocks, reader);
    if (reader.canRead()) { throw reader.error("Unexpected trailing data"); }
    return result;
  }

  public static BlockResult parseForBlock(HolderGetter<Block> blocks, StringReader reader) throws CommandSyntaxException {
    int start = reader.getCursor();
    ResourceLocation id = ResourceLocationArgument.id().parse(reader);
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
        // A property named twice is simply set again here; Minecraft rejects duplicates.
        if (property == null || !reader.canRead() || reader.read() != '=') {
          throw reader.error("Block " + id + " does not have property '" + name + "'");
        }
        state = with(state, property, reader.readUnquotedString(), reader);
        if (reader.canRead() && reader.peek() == ',') {
          reader.skip();
        }
      }
      if (!reader.canRead()) { throw reader.error("Expected closing ] for block state properties"); }
      reader.skip();
    }
    return new BlockResult(state);
  }

  private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value,
                              StringReader reader) throws CommandSyntaxException {
    T parsed = property.getValue(value).orElse(null);
    if (parsed == null) {
      throw reader.error("Block " + state.getBlock() + " does not accept '" + value + "' for " + property.getName() + " property");
    }
    return state.setValue(property, parsed);
  }
}
