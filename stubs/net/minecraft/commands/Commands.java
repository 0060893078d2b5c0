// Stand-in for Minecraft's command registry, with the vanilla /setblock and /tp that a user edits and aims with.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public class Commands {
  private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

  public Commands(HolderLookup.Provider registries) {
    // Only the position and block form of /setblock exists here; Minecraft's also takes a replace,
    // destroy or keep mode.
    dispatcher.register(literal("setblock").requires(source -> source.hasPermission(2))
        .then(argument("pos", BlockPosArgument.blockPos())
            .then(argument("block", BlockStateArgument.block(new CommandBuildContext(registries))).executes(Commands::setBlock))));
    // This /tp only moves the source's own player to a position with optional plain yaw and pitch;
    // Minecraft's also teleports other entities or to an entity, and its rotation allows relative
    // ~ values.
    dispatcher.register(literal("tp").requires(source -> source.hasPermission(2))
        .then(argument("location", Vec3Argument.vec3()).executes(c -> teleport(c, false))
            .then(argument("yRot", FloatArgumentType.floatArg())
                .then(argument("xRot", FloatArgumentType.floatArg()).executes(c -> teleport(c, true))))));
  }

  public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }
  public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }
  public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

  /** Runs one command line; syntax errors and crashes are reported to the source as failures. */
  public int performPrefixedCommand(CommandSourceStack source, String command) {
    try {
      return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
    } catch (CommandSyntaxException e) {
      source.sendFailure(Component.literal(e.getMessage()));
    } catch (RuntimeException e) {
      e.printStackTrace();
      source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
    }
    return 0;
  }

  private static int setBlock(CommandContext<CommandSourceStack> context) {
    BlockPos pos = BlockPosArgument.getBlockPos(context, "pos");
    CommandSourceStack source = context.getSource();
    if (!source.getLevel().setBlock(pos, BlockStateArgument.getBlock(context, "block").getState(), Block.UPDATE_CLIENTS)) {
      source.sendFailure(Component.literal("Could not set the block"));
      return 0;
    }
    source.sendSuccess(() -> Component.literal("Changed the block at " + pos.toShortString()), true);
    return 1;
  }

  private static int teleport(CommandContext<CommandSourceStack> context, boolean rotated) throws CommandSyntaxException {
    ServerPlayer player = context.getSource().getPlayerOrException();
    Vec3 target = Vec3Argument.getVec3(context, "location");
    player.teleportTo(context.getSource().getLevel(), target.x(), target.y(), target.z(),
        rotated ? FloatArgumentType.getFloat(context, "yRot") : player.getYRot(), rotated ? FloatArgumentType.getFloat(context, "xRot") : player.getXRot());
    context.getSource().sendSuccess(() -> Component.literal("Teleported " + player.getName() + " to " + target), true);
    return 1;
  }
}
