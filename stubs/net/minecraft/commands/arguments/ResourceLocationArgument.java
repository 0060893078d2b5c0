// Stand-in for Minecraft's id argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public record ResourceLocationArgument() implements ArgumentType<ResourceLocation> {
  public static ResourceLocationArgument id() { return new ResourceLocationArgument(); }
  public static ResourceLocation getId(CommandContext<CommandSourceStack> context, String name) { return context.getArgument(name, ResourceLocation.class); }

  @Override
  public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
    int start = reader.getCursor();
    // Also consumes uppercase letters and '+', where Minecraft's ResourceLocation.read stops.
    while (reader.canRead() && (StringReader.isAllowedInUnquotedString(reader.peek()) || reader.peek() == ':' || reader.peek() == '/')) {
      reader.skip();
    }
    try {
      return ResourceLocation.parse(reader.getString().substring(start, reader.getCursor()));
    } catch (IllegalArgumentException e) {
      reader.setCursor(start);
      throw reader.error("Invalid resource location");
    }
  }
}
