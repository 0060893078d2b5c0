// Stand-in for Brigadier's dispatcher: parses a command line down the tree, following redirects, then runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    private record Parsed<S>(Command<S> command, CommandContext<S> context) {
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parsed<S> parsed = parse(root, new StringReader(input), source);
        return parsed.command().run(parsed.context());
    }

    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source) throws CommandSyntaxException {
        CommandSyntaxException best = null;
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            Map<String, Object> arguments = new HashMap<>();
            try {
                child.parse(reader, arguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
                CommandContext<S> context = new CommandContext<>(source, arguments);
                if (child.getRedirect() != null) {
                    S redirected = child.getRedirectModifier() == null ? source : child.getRedirectModifier().apply(context);
                    if (!reader.canRead(2)) {
                        throw reader.error("Unknown or incomplete command, see below for error");
                    }
                    reader.skip();
                    return parse(child.getRedirect(), reader, redirected);
                }
                if (reader.canRead(2)) {
                    reader.skip();
                    Parsed<S> deeper = parse(child, reader, source);
                    // Arguments parsed on the way down stay visible to the command.
                    arguments.forEach(deeper.context().getArguments()::putIfAbsent);
                    return deeper;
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
        throw best != null ? best : reader.error("Unknown or incomplete command, see below for error");
    }
}
