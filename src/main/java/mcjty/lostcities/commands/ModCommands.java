/*
 * Builds the /lostcities command tree on each dispatcher it is given: one root literal with
 * children from the palette and update command classes. Only the palette branch receives the build
 * context.
 */
package mcjty.lostcities.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * The /lostcities root command.
 */
public final class ModCommands {
    private ModCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        dispatcher.register(Commands.literal("lostcities")
                .then(CommandPalette.register(buildContext))
                .then(CommandUpdate.register())
                .then(CommandUpdate.registerRefresh())
                .then(CommandUpdate.registerRevert()));
    }
}
