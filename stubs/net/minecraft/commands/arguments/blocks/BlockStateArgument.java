// Stand-in for Minecraft's block state argument.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.*;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public record BlockStateArgument(HolderGetter<Block> blocks) implements ArgumentType<BlockInput> {
  public static BlockStateArgument block(CommandBuildContext context) { return new BlockStateArgument(context.registries().lookupOrThrow(Registries.BLOCK)); }
  public static BlockInput getBlock(CommandContext<CommandSourceStack> context, String name) { return context.getArgument(name, BlockInput.class); }

  /**
   * Keeps only the block state; Minecraft's BlockInput also carries the given properties and NBT.
   */
  @Override
  public BlockInput parse(StringReader reader) throws CommandSyntaxException { return new BlockInput(BlockStateParser.parseForBlock(blocks, reader).blockState()); }
}
