// Stand-in for Brigadier's command tree node.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;
import java.util.function.Predicate;

public class CommandNode<S> {
  private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
  private final String name;
  private final ArgumentType<?> type;
  private final Command<S> command;
  private final Predicate<S> requirement;
  private final CommandNode<S> redirect;
  private final SingleRedirectModifier<S> modifier;

  public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
           CommandNode<S> redirect, SingleRedirectModifier<S> modifier) {
    this.name = name;
    this.type = type;
    this.command = command;
    this.requirement = requirement;
    this.redirect = redirect;
    this.modifier = modifier;
  }

  public String getName() { return name; }
  public Command<S> getCommand() { return command; }
  public CommandNode<S> getRedirect() { return redirect; }
  public SingleRedirectModifier<S> getRedirectModifier() { return modifier; }
  public boolean canUse(S source) { return requirement.test(source); }
  public Collection<CommandNode<S>> getChildren() { return children.values(); }

  public void addChild(CommandNode<S> node) {
    CommandNode<S> existing = children.putIfAbsent(node.name, node);
    // On a name clash only the new node's children are merged in; Brigadier also gives the
    // existing node the new node's command when it has one.
    if (existing != null) {
      node.getChildren().forEach(existing::addChild);
    }
  }

  /** Reads this node's token and stores any parsed argument. */
  public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
    if (type != null) {
      arguments.put(name, type.parse(reader));
    } else if (reader.getString().startsWith(name, reader.getCursor())) {
      reader.setCursor(reader.getCursor() + name.length());
    } else {
      throw new CommandSyntaxException("Incorrect literal for '" + name + "'");
    }
  }
}
