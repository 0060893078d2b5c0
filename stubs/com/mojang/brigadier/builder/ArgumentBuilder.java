// Stand-in for Brigadier's node builder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.*;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.function.Predicate;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
  private final List<CommandNode<S>> arguments = new ArrayList<>();
  protected Command<S> command;
  protected Predicate<S> requirement = source -> true;
  protected CommandNode<S> target;
  protected SingleRedirectModifier<S> modifier;

  public T then(ArgumentBuilder<S, ?> argument) { return then(argument.build()); }

  public T then(CommandNode<S> argument) {
    arguments.add(argument);
    return (T) this;
  }

  public T executes(Command<S> command) {
    this.command = command;
    return (T) this;
  }

  public T requires(Predicate<S> requirement) {
    this.requirement = requirement;
    return (T) this;
  }

  /**
   * Neither this nor then checks for children or a redirect set before; Brigadier throws
   * IllegalStateException when the two are combined.
   */
  public T redirect(CommandNode<S> target, SingleRedirectModifier<S> modifier) {
    this.target = target;
    this.modifier = modifier;
    return (T) this;
  }

  protected <N extends CommandNode<S>> N withChildren(N node) {
    arguments.forEach(node::addChild);
    return node;
  }

  public abstract CommandNode<S> build();
}
