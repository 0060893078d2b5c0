// Stand-in for Minecraft's command registry, with the vanilla /setblock and /tp that a user edits and aims with.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(HolderLookup.Provider registries) {
        CommandBuildContext context = new CommandBuildContext(registries);
        dispatcher.register(literal("setblock").requires(source -> source.hasPermission(2))
                .then(argument("pos", BlockPosArgument.blockPos())
                        .then(argument("block", BlockStateArgument.block(context)).executes(Commands::setBlock))));
        dispatcher.register(literal("tp").requires(source -> source.hasPermission(2))
                .then(argument("location", Vec3Argument.vec3()).executes(c -> teleport(c, null))
                        .then(argument("yRot", FloatArgumentType.floatArg())
                                .then(argument("xRot", FloatArgumentType.floatArg()).executes(c -> teleport(c,
                                        new float[] {FloatArgumentType.getFloat(c, "yRot"), FloatArgumentType.getFloat(c, "xRot")}))))));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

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
        if (source.getLevel().isOutsideBuildHeight(pos)
                || !source.getLevel().setBlock(pos, BlockStateArgument.getBlock(context, "block").getState(), Block.UPDATE_CLIENTS)) {
            source.sendFailure(Component.literal("Could not set the block"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Changed the block at " + pos.toShortString()), true);
        return 1;
    }

    private static int teleport(CommandContext<CommandSourceStack> context, float[] rotation) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        Vec3 target = Vec3Argument.getVec3(context, "location");
        player.teleportTo(context.getSource().getLevel(), target.x(), target.y(), target.z(),
                rotation == null ? player.getYRot() : rotation[0], rotation == null ? player.getXRot() : rotation[1]);
        context.getSource().sendSuccess(() -> Component.literal("Teleported " + player.getName() + " to "
                + "%.6f, %.6f, %.6f".formatted(target.x(), target.y(), target.z())), true);
        return 1;
    }
}
