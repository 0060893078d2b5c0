// Stand-in for Minecraft's command source: who runs a command, where, and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final @Nullable ServerPlayer player;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permission;
    /** Receives each feedback line and whether it reports a failure. */
    private final BiConsumer<Component, Boolean> feedback;

    public CommandSourceStack(@Nullable ServerPlayer player, ServerLevel level, Vec3 position, int permission,
                              BiConsumer<Component, Boolean> feedback) {
        this.player = player;
        this.level = level;
        this.position = position;
        this.permission = permission;
        this.feedback = feedback;
    }

    public boolean hasPermission(int required) {
        return permission >= required;
    }

    public CommandSourceStack withLevel(ServerLevel newLevel) {
        return new CommandSourceStack(player, newLevel, position, permission, feedback);
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public @Nullable ServerPlayer getPlayer() {
        return player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public Vec3 getPosition() {
        return position;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        feedback.accept(message.get(), false);
    }

    public void sendFailure(Component message) {
        feedback.accept(message, true);
    }
}
