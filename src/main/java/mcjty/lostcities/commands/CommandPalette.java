/*
 * Builds the palette command tree for inspecting and editing the block palette behind a generated
 * part in an edit-mode world. Each command first resolves the target chunk through
 * CommandUpdate.getEditChunk. It then opens a PaletteEditor for that position, either part-local
 * or shared. Inspecting renders the entry as chat text with clickable links, and editing applies
 * one change and reports what was saved. The links are full command lines built by editText with
 * an "in <dimension>" prefix, so a click re-enters this same tree through the redirect set up in
 * register. Editor exceptions are caught per command and reported through reportError.
 */
package mcjty.lostcities.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.io.IOException;
import java.util.Map;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.editor.PaletteEditor;
import mcjty.lostcities.varia.Tools;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Coordinates;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class CommandPalette {
    /**
     * Chooses which PaletteEditor method edit() calls; only ADD and WEIGHT are registered with a
     * weight argument, and SPLIT is registered only under the part-local branch.
     */
    private enum Edit {
        SET,
        ADD,
        WEIGHT,
        REMOVE,
        SPLIT
    }

    private CommandPalette() {
    }

    /**
     * The shared branch has no split subcommand. The "in" node can only be added after build(),
     * because the redirect needs the built palette node as its target.
     */
    public static LiteralCommandNode<CommandSourceStack> register(final CommandBuildContext buildContext) {
        final LiteralCommandNode<CommandSourceStack> palette = Commands.literal("palette")
            .requires(source -> source.hasPermission(1))
            .then(inspectCommand(false))
            .then(editCommand("set", Edit.SET, buildContext, false))
            .then(editCommand("add", Edit.ADD, buildContext, false))
            .then(editCommand("weight", Edit.WEIGHT, buildContext, false))
            .then(editCommand("remove", Edit.REMOVE, buildContext, false))
            .then(editCommand("split", Edit.SPLIT, buildContext, false))
            .then(Commands.literal("shared")
                .then(inspectCommand(true))
                .then(editCommand("set", Edit.SET, buildContext, true))
                .then(editCommand("add", Edit.ADD, buildContext, true))
                .then(editCommand("weight", Edit.WEIGHT, buildContext, true))
                .then(editCommand("remove", Edit.REMOVE, buildContext, true)))
            .build();
        // "in <dimension>" runs the rest of the palette command in the given dimension
        palette.addChild(Commands.literal("in")
            .then(Commands.argument("dimension", DimensionArgument.dimension())
                .redirect(palette, context -> context.getSource()
                    .withLevel(DimensionArgument.getDimension(context, "dimension"))))
            .build());
        return palette;
    }

    /**
     * Without a position, the player's look target is used; with one, the given block is used.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> inspectCommand(final boolean shared) {
        return Commands.literal("inspect")
            .executes(context -> inspectLook(context, shared))
            .then(Commands.argument("pos", BlockPosArgument.blockPos())
                .executes(context -> inspect(context.getSource(), BlockPosArgument.getBlockPos(context, "pos"), shared)));
    }

    /**
     * Builds the argument chain pos [palette symbol] block [weight]. The shared form requires a
     * palette id and a symbol from 0 to 0xFFFF (the full char range), in the order editText writes
     * them into shared links.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> editCommand(final String name, final Edit edit, final CommandBuildContext buildContext, final boolean shared) {
        // Brigadier's then() builds a child node immediately, so state must get its executes or
        // weight child before target.then(state) attaches it.
        final RequiredArgumentBuilder<CommandSourceStack, BlockInput> state = Commands.argument("block", BlockStateArgument.block(buildContext));
        if (edit == Edit.ADD || edit == Edit.WEIGHT) {
            state.then(Commands.argument("weight", IntegerArgumentType.integer(1, 127))
                .executes(context -> edit(context, edit, IntegerArgumentType.getInteger(context, "weight"), shared)));
        } else {
            // Set, remove and split take no weight; the 0 passed here is never read for them.
            state.executes(context -> edit(context, edit, 0, shared));
        }
        final RequiredArgumentBuilder<CommandSourceStack, Coordinates> target = Commands.argument("pos", BlockPosArgument.blockPos());
        if (shared) {
            target.then(Commands.argument("palette", ResourceLocationArgument.id())
                .then(Commands.argument("symbol", IntegerArgumentType.integer(0, 0xFFFF))
                    .then(state)));
        } else {
            target.then(state);
        }
        return Commands.literal(name).then(target);
    }

    /**
     * The look ray is cast in the player's own level. It is rejected when an "in <dimension>"
     * redirect points elsewhere. It is also rejected when the pick, which reaches 6 blocks and
     * includes fluids, returns a MISS hit.
     */
    private static int inspectLook(final CommandContext<CommandSourceStack> context, final boolean shared) throws CommandSyntaxException {
        final CommandSourceStack source = context.getSource();
        final ServerPlayer player = source.getPlayerOrException();
        if (player.serverLevel() != source.getLevel() || !(player.pick(6.0, 1.0F, true) instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            source.sendFailure(Component.literal("Look at a generated part block or specify coordinates with /lostcities palette inspect <pos>."));
            return 0;
        }
        return inspect(source, hit.getBlockPos(), shared);
    }

    /**
     * A null EditChunk means getEditChunk has already sent the reason, so this returns 0 without
     * another message.
     */
    private static int inspect(final CommandSourceStack source, final BlockPos pos, final boolean shared) {
        final CommandUpdate.EditChunk edit = CommandUpdate.getEditChunk(source, pos);
        if (edit == null) {
            return 0;
        }
        try {
            final PaletteEditor.Entry entry = PaletteEditor.open(source.getLevel(), edit.dimension(), edit.chunk(), edit.data(), pos, shared).inspect();
            source.sendSuccess(() -> inspection(source, pos, entry, shared), false);
            return 1;
        } catch (final IOException | RuntimeException e) {
            return reportError(source, e);
        }
    }

    /**
     * Each choice is listed as its weight over PaletteEditor.TOTAL_WEIGHT. The [Weight] and
     * [Remove] links appear only when a symbol has more than one choice. The [Weight] link ends in
     * a space so the player can type the number after the block state.
     */
    private static Component inspection(final CommandSourceStack source, final BlockPos pos, final PaletteEditor.Entry entry, final boolean shared) {
        final String coordinates = pos.getX() + " " + pos.getY() + " " + pos.getZ();
        final MutableComponent message = shared
            ? Component.literal("Shared palette " + entry.sharedSource() + " — " + symbolText(entry.symbol()) + "\nEdits affect every part that inherits this entry.")
            : Component.literal(entry.part() + " at " + coordinates + " uses " + symbolText(entry.symbol()) + " in " + entry.uses() + " template cell(s).\nWorld block " + Tools.stateToString(entry.liveState()));
        if (entry.rotated()) {
            message.append("\nBlock states below use the template's orientation.");
        }

        // The space symbol gets no set, add, weight or remove links, so only [Split cell] is
        // offered. Because it is then the first link on the line, its label drops the leading
        // space.
        final boolean canEditSymbol = entry.symbol() != ' ';
        for (final Map.Entry<BlockState, Integer> choice : entry.weights().entrySet()) {
            final String state = Tools.stateToString(choice.getKey());
            message.append("\n" + choice.getValue() + "/" + PaletteEditor.TOTAL_WEIGHT + " " + state);
            if (canEditSymbol && entry.weights().size() > 1) {
                message.append(link(" [Weight]", "Enter a weight for this choice", editText(source, "weight", pos, entry, shared) + state + " "));
                message.append(link(" [Remove]", "Remove this choice and redistribute its weight", editText(source, "remove", pos, entry, shared) + state));
            }
        }

        message.append("\n");
        if (canEditSymbol) {
            final String scope = shared ? " for this entry in " + entry.sharedSource() : " for every use of this symbol in the part";
            message.append(link("[Set]", "Enter a block state" + scope, editText(source, "set", pos, entry, shared)));
            if (!entry.weights().isEmpty()) {
                message.append(link(" [Add choice]", "Enter a block state and a weight from 1 to 127", editText(source, "add", pos, entry, shared)));
            }
        }
        if (shared) {
            // stripTrailing drops the space editText appends, because inspect takes no further
            // argument.
            message.append(link(" [Edit this part]", "Open the part-local palette editor", editText(source, "inspect", pos).stripTrailing()));
        } else {
            message.append(link(canEditSymbol ? " [Split cell]" : "[Split cell]", "Enter a block state for a new symbol at this template cell", editText(source, "split", pos)));
            // The link to the shared editor appears only for an editable symbol whose entry comes
            // from a shared palette.
            if (canEditSymbol && entry.sharedSource() != null) {
                message.append("\nShared source " + entry.sharedSource()).append(link(" [Edit shared palette]", "Open the editor for " + entry.sharedSource(), editText(source, "shared inspect", pos).stripTrailing()));
            }
        }
        return message;
    }

    /**
     * Returns 1 after a successful edit, or 0 on failure. The success message links back to
     * inspect and to refreshworld, because saved edits are not shown in the world until a refresh.
     */
    private static int edit(final CommandContext<CommandSourceStack> context, final Edit action, final int weight, final boolean shared) {
        final CommandSourceStack source = context.getSource();
        final BlockPos pos = BlockPosArgument.getBlockPos(context, "pos");
        final CommandUpdate.EditChunk edit = CommandUpdate.getEditChunk(source, pos);
        if (edit == null) {
            return 0;
        }
        try {
            final PaletteEditor editor = PaletteEditor.open(source.getLevel(), edit.dimension(), edit.chunk(), edit.data(), pos, shared);
            // For shared edits, the palette id and symbol from the command are handed to the
            // editor before any change is made.
            if (shared) {
                editor.requireSharedTarget(ResourceLocationArgument.getId(context, "palette"), IntegerArgumentType.getInteger(context, "symbol"));
            }
            final BlockState block = BlockStateArgument.getBlock(context, "block").getState();
            switch (action) {
                case SET -> editor.set(block);
                case ADD -> editor.add(block, weight);
                case WEIGHT -> editor.weight(block, weight);
                case REMOVE -> editor.remove(block);
                case SPLIT -> editor.split(block);
            }
            final String target = shared ? "shared palette " + editor.targetId() : "part " + editor.targetId();
            source.sendSuccess(() -> Component.literal("Saved " + target + " in lostcities-updates/data/.")
                .append(link(" [Inspect]", "Read the saved palette entry", editText(source, shared ? "shared inspect" : "inspect", pos).stripTrailing()))
                .append(link(" [Refresh world]", "Preview saved edits in loaded edit-mode chunks", "/lostcities refreshworld")), false);
            return 1;
        } catch (final IOException | RuntimeException e) {
            return reportError(source, e);
        }
    }

    // Control and private-use characters are shown as code points
    private static String symbolText(final char symbol) {
        // Examples: ' ' gives "the space symbol", a tab (9) gives "symbol U+0009", and 'a' gives
        // "symbol 'a'".
        return symbol == ' ' ? "the space symbol" : Character.isISOControl(symbol) || Character.getType(symbol) == Character.PRIVATE_USE
            ? "symbol U+%04X".formatted((int) symbol)
            : "symbol '" + symbol + "'";
    }

    /**
     * Always ends with a space and uses the source's current dimension, so links stay in a
     * redirected dimension. Example: inspect at (10, 64, -3) in minecraft:overworld gives
     * "/lostcities palette in minecraft:overworld inspect 10 64 -3 ".
     */
    private static String editText(final CommandSourceStack source, final String action, final BlockPos pos) {
        return "/lostcities palette in " + source.getLevel().dimension().location() + " " + action + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " ";
    }

    /**
     * The shared form puts "shared " before the action and appends the palette id and the numeric
     * symbol, matching editCommand's argument order. For example, symbol 'A' is written as 65.
     */
    private static String editText(final CommandSourceStack source, final String action, final BlockPos pos, final PaletteEditor.Entry entry, final boolean shared) {
        return shared
            ? editText(source, "shared " + action, pos) + entry.sharedSource() + " " + (int) entry.symbol() + " "
            : editText(source, action, pos);
    }

    /**
     * SUGGEST_COMMAND only fills the chat box and does not run anything, so the player can finish
     * the block state or weight before sending.
     */
    private static Component link(final String label, final String hint, final String command) {
        return Component.literal(label)
            .withStyle(ChatFormatting.AQUA, ChatFormatting.UNDERLINE)
            .withStyle(style -> style.withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(hint))));
    }

    /**
     * IllegalArgumentException is treated as a user error and only shown in chat; any other
     * exception is also logged with its stack trace.
     */
    private static int reportError(final CommandSourceStack source, final Exception error) {
        if (!(error instanceof IllegalArgumentException)) {
            LostCities.LOGGER.warn("Could not edit Lost Cities palette", error);
        }
        source.sendFailure(Component.literal("Palette command failed. " + error.getMessage()));
        return 0;
    }
}
