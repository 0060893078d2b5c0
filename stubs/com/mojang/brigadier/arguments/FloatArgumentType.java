// Stand-in for Brigadier's float argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record FloatArgumentType() implements ArgumentType<Float> {
  public static FloatArgumentType floatArg() { return new FloatArgumentType(); }
  public static float getFloat(CommandContext<?> context, String name) { return context.getArgument(name, Float.class); }

  /**
   * No range check, unlike Brigadier's float argument.
   */
  @Override
  public Float parse(StringReader reader) throws CommandSyntaxException { return (float) reader.readDouble(); }
}
