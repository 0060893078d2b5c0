// Stand-in for Brigadier's dispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.*;
import java.util.*;

public class CommandDispatcher<S> {
  private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null, null);

  public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
    LiteralCommandNode<S> node = command.build();
    root.addChild(node);
    return node;
  }

  private record Parsed<S>(Command<S> command, CommandContext<S> context) {
  }

  public int execute(String input, S source) throws CommandSyntaxException {
    Parsed<S> parsed = parse(root, new StringReader(input), source, new HashMap<>());
    return parsed.command().run(parsed.context());
  }

  /** Tries each usable child; the argument error that got furthest is reported when none leads to a command. */
  private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> parsed) throws CommandSyntaxException {
    CommandSyntaxException best = null;
    int start = reader.getCursor();
    for (CommandNode<S> child : node.getChildren()) {
      if (!child.canUse(source)) { continue; }
      Map<String, Object> arguments = new HashMap<>(parsed);
      try {
        child.parse(reader, arguments);
        if (reader.canRead() && reader.peek() != ' ') {
          throw reader.error("Expected whitespace to end one argument, but found trailing data");
        }
        CommandContext<S> context = new CommandContext<>(source, arguments);
        if (reader.canRead(2)) {
          reader.skip();
          // The redirect modifier runs here while parsing and is always called, so a redirect
          // needs one; Brigadier applies it when the command executes and keeps the source when
          // the modifier is null.
          return child.getRedirect() == null ? parse(child, reader, source, arguments)
              : parse(child.getRedirect(), reader, child.getRedirectModifier().apply(context), new HashMap<>());
        }
        if (child.getCommand() == null) {
          throw reader.error("Unknown or incomplete command, see below for error");
        }
        return new Parsed<>(child.getCommand(), context);
      } catch (CommandSyntaxException e) {
        if (best == null || e.getCursor() > best.getCursor()) {
          best = e;
        }
        reader.setCursor(start);
      }
    }
    throw best != null && best.getCursor() >= 0 ? best : reader.error("Unknown or incomplete command, see below for error");
  }
}
