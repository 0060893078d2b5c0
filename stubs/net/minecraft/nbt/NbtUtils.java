// Stand-in for Minecraft's NBT helpers.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.stream.Collectors;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
  private NbtUtils() {
  }

  /** An unknown block or property reads as air, as in Minecraft. */
  public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
    CompoundTag properties = tag.getCompound("Properties");
    String text = tag.getString("Name") + (properties.isEmpty() ? "" : properties.getAllKeys().stream()
        .map(key -> key + "=" + properties.getString(key)).collect(Collectors.joining(",", "[", "]")));
    // Any parse failure gives air here, even one caused only by a property, while Minecraft keeps
    // the block and skips a property it cannot read.
    try {
      return BlockStateParser.parseForBlock(blocks, text, false).blockState();
    } catch (CommandSyntaxException e) {
      return Blocks.AIR.defaultBlockState();
    }
  }

  public static CompoundTag writeBlockState(BlockState state) {
    CompoundTag tag = new CompoundTag();
    tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
    CompoundTag properties = new CompoundTag();
    state.getValues().forEach((property, value) -> properties.putString(property.getName(), property.getName(value)));
    if (!properties.isEmpty()) { tag.put("Properties", properties); }
    return tag;
  }
}
