// Stand-in for Minecraft's dimension argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.level.ServerLevel;

public record DimensionArgument() implements ArgumentType<ResourceLocation> {
  public static DimensionArgument dimension() { return new DimensionArgument(); }

  public static ServerLevel getDimension(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
    ResourceLocation id = context.getArgument(name, ResourceLocation.class);
    ServerLevel level = context.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
    if (level == null) {
      // Plain text message, where Minecraft throws a translated invalid-dimension error.
      throw new CommandSyntaxException("Invalid dimension '" + id + "'");
    }
    return level;
  }

  @Override
  public ResourceLocation parse(StringReader reader) throws CommandSyntaxException { return ResourceLocationArgument.id().parse(reader); }
}
