// Stand-in for Brigadier's bounded integer argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record IntegerArgumentType(int minimum, int maximum) implements ArgumentType<Integer> {
  public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
  public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

  @Override
  public Integer parse(StringReader reader) throws CommandSyntaxException {
    int value = reader.readInt();
    if (value < minimum || value > maximum) { throw reader.error("Integer must be between " + minimum + " and " + maximum + ", found " + value); }
    return value;
  }
}
