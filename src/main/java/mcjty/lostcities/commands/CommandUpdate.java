/*
 * Registers the update, refreshworld and revert commands, plus the chunk lookup that
 * CommandPalette also uses. getEditChunk checks, in order, that the dimension has Lost Cities
 * info, that its profile is in edit mode, that the chunk is loaded, and that the chunk has part
 * data with a baseline. On the first failed check it sends the reason and returns null. Update
 * exports the chunk's edits through PartUpdater, and revert restores the chunk through
 * PartPreview. Refreshworld instead re-applies saved edits to all loaded chunks on the server.
 * IOExceptions go through fileError, as do IllegalArgumentExceptions from revert.
 */
package mcjty.lostcities.commands;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.editor.ChunkPartData;
import mcjty.lostcities.editor.EditModeData;
import mcjty.lostcities.editor.PartPreview;
import mcjty.lostcities.editor.PartUpdater;
import mcjty.lostcities.setup.Registration;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.varia.ComponentFactory;
import mcjty.lostcities.worldgen.IDimensionInfo;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public final class CommandUpdate {
    /**
     * Holds the three values that part export, revert and palette edits all take; it is
     * package-private so CommandPalette can use it.
     */
    record EditChunk(IDimensionInfo dimension, LevelChunk chunk, ChunkPartData data) {}

    private CommandUpdate() {}

    public static ArgumentBuilder<CommandSourceStack, ?> register() {
        return Commands.literal("update")
            .requires(source -> source.hasPermission(1))
            .executes(CommandUpdate::run);
    }

    public static ArgumentBuilder<CommandSourceStack, ?> registerRefresh() {
        return Commands.literal("refreshworld")
            .requires(source -> source.hasPermission(1))
            .executes(CommandUpdate::refresh);
    }

    public static ArgumentBuilder<CommandSourceStack, ?> registerRevert() {
        return Commands.literal("revert")
            .requires(source -> source.hasPermission(1))
            .executes(CommandUpdate::revert);
    }

    /**
     * Conflicts are sent as normal messages and export errors as failures. The return value is the
     * number of exported files, so it is 0 whenever nothing was written.
     */
    private static int run(final CommandContext<CommandSourceStack> context) {
        final CommandSourceStack source = context.getSource();
        final EditChunk edit = getEditChunk(source);
        if (edit == null) {
            return 0;
        }
        try {
            final PartUpdater.Result result = PartUpdater.export(source.getLevel(), edit.dimension(), edit.chunk(), edit.data());
            for (final String part : result.conflicts()) {
                source.sendSuccess(() -> ComponentFactory.literal("Conflicting edits to " + part + ". Copy a chosen alternative into data/ to preview it."), false);
            }
            for (final String error : result.errors()) {
                source.sendFailure(ComponentFactory.literal("Could not export " + error));
            }
            if (result.exported() > 0) {
                source.sendSuccess(() -> ComponentFactory.literal("Exported " + result.exported() + " part file(s) to " + result.directory()), false);
            } else if (result.errors().isEmpty()) {
                source.sendSuccess(() -> ComponentFactory.literal("No new edits to export from the recorded parts."), false);
            }
            return result.exported();
        } catch (final IOException e) {
            return fileError(source, e);
        }
    }

    /**
     * Does not use getEditChunk because it covers every loaded chunk on the server. Edit mode is
     * read from the result instead. Per-file errors are listed, but the block and chunk counts are
     * still reported.
     */
    private static int refresh(final CommandContext<CommandSourceStack> context) {
        final CommandSourceStack source = context.getSource();
        try {
            final PartPreview.RefreshResult result = PartPreview.refresh(source.getServer());
            if (!result.editMode()) {
                source.sendFailure(ComponentFactory.literal("This command requires a world created in Lost Cities edit mode."));
                return 0;
            }
            for (final String error : result.errors()) {
                source.sendFailure(ComponentFactory.literal("Could not refresh " + error));
            }
            source.sendSuccess(() -> ComponentFactory.literal("Refreshed " + result.blocks() + " block(s) in " + result.chunks() + " loaded chunk(s)."), false);
            return result.chunks();
        } catch (final IOException e) {
            return fileError(source, e);
        }
    }

    /**
     * Works on the chunk containing the source position. It returns the larger of restored blocks
     * and archived files, so the result is nonzero if either happened.
     */
    private static int revert(final CommandContext<CommandSourceStack> context) {
        final CommandSourceStack source = context.getSource();
        final EditChunk edit = getEditChunk(source);
        if (edit == null) {
            return 0;
        }
        try {
            final PartPreview.RevertResult result = PartPreview.revert(edit.chunk(), edit.data(), edit.dimension());
            source.sendSuccess(() -> ComponentFactory.literal("Restored " + result.blocks() + " block(s) in this chunk."), false);
            if (result.files() > 0) {
                source.sendSuccess(() -> ComponentFactory.literal("Archived " + result.files() + " part file(s) in " + result.archive() + ". Run /lostcities refreshworld to restore the other loaded copies."), false);
            }
            return Math.max(result.blocks(), result.files());
        } catch (final IOException | IllegalArgumentException e) {
            return fileError(source, e);
        }
    }

    /**
     * Always logs the exception, unlike CommandPalette.reportError, which skips
     * IllegalArgumentException.
     */
    private static int fileError(final CommandSourceStack source, final Exception error) {
        LostCities.LOGGER.warn("Could not access Lost Cities part updates", error);
        source.sendFailure(ComponentFactory.literal("Could not access lostcities-updates (" + error.getMessage() + ")"));
        return 0;
    }

    /**
     * BlockPos.containing floors each coordinate, so a source at (-0.5, 64.0, 3.2) targets block
     * (-1, 64, 3).
     */
    private static EditChunk getEditChunk(final CommandSourceStack source) {
        return getEditChunk(source, BlockPos.containing(source.getPosition()));
    }

    /**
     * Any null return has already sent a failure to the source, so callers only need to return 0.
     */
    static EditChunk getEditChunk(final CommandSourceStack source, final BlockPos target) {
        final ServerLevel level = source.getLevel();
        final IDimensionInfo dimension = Registration.LOSTCITY_FEATURE.get().getDimensionInfo(level);
        if (dimension == null) {
            source.sendFailure(ComponentFactory.literal("This dimension doesn't support Lost Cities!"));
            return null;
        }
        if (!dimension.getProfile().EDITMODE) {
            source.sendFailure(ComponentFactory.literal("This command requires a world created in Lost Cities edit mode."));
            return null;
        }
        final ChunkPos pos = new ChunkPos(target);
        // getChunkNow does not load or generate chunks, so an unloaded chunk is rejected here
        // instead of being created.
        final LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x, pos.z);
        if (chunk == null) {
            source.sendFailure(ComponentFactory.literal("The target chunk must be loaded."));
            return null;
        }
        final ChunkCoord coord = new ChunkCoord(level.dimension(), pos.x, pos.z);
        final ChunkPartData data = ChunkPartData.get(chunk);
        if (data == null) {
            // If parts are recorded for this coordinate but the chunk has no attached
            // ChunkPartData, the chunk predates update tracking; otherwise the chunk simply has no
            // parts.
            final String message = EditModeData.getData(level).getPartData(coord).isEmpty()
                ? "No recorded parts in this chunk."
                : "This chunk was generated before update tracking was available. Use a newly generated edit-mode chunk.";
            source.sendFailure(ComponentFactory.literal(message));
            return null;
        }
        if (!data.hasBaseline()) {
            source.sendFailure(ComponentFactory.literal("The target chunk's edit data is still being prepared. Try again after it loads."));
            return null;
        }
        return new EditChunk(dimension, chunk, data);
    }
}
