// Stand-in for Minecraft's command source.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.phys.Vec3;

/** The feedback receives each line and whether it reports a failure. */
public record CommandSourceStack(ServerPlayer getPlayer, ServerLevel getLevel, Vec3 getPosition, int permission,
                BiConsumer<Component, Boolean> feedback) {
  public boolean hasPermission(int required) { return permission >= required; }
  public CommandSourceStack withLevel(ServerLevel level) { return new CommandSourceStack(getPlayer, level, getPosition, permission, feedback); }
  public MinecraftServer getServer() { return getLevel.getServer(); }
  /**
   * The broadcast flag is ignored here; Minecraft may also tell operators when it is true.
   */
  public void sendSuccess(Supplier<Component> message, boolean broadcast) { feedback.accept(message.get(), false); }
  public void sendFailure(Component message) { feedback.accept(message, true); }

  public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
    if (getPlayer == null) {
      throw new CommandSyntaxException("A player is required to run this command here");
    }
    return getPlayer;
  }
}
