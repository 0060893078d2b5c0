/*
 * Starts a console server for a test and joins one player, after writing a lostcities.json that
 * puts the overworld and the nether on the same profile. run forwards a command through that
 * player and joins the printed lines with newlines, so tests can match output with contains or
 * startsWith.
 */
package mcjty.lostcities;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.ConsoleServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A console server on a game directory with both dimensions on one profile, and its joined player. */
public record TestWorld(MinecraftServer server, ServerPlayer player) {
    public static TestWorld start(Path dir, String profile) throws IOException {
        // The second placeholder, %1$s, reuses the first argument, so one profile name fills both
        // dimensions.
        Files.writeString(dir.resolve("lostcities.json"), "{\"minecraft:overworld\": \"%s\", \"minecraft:the_nether\": \"%1$s\"}".formatted(profile));
        MinecraftServer server = ConsoleServer.startServer(dir);
        return new TestWorld(server, ConsoleServer.join(server));
    }

    /** The printed lines of one command, joined. */
    public String run(String command) {
        return String.join("\n", ConsoleServer.run(server, player, command));
    }
}
