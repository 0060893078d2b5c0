/*
 * Checks how the sphere and cavern profiles settle the world spawn, and the spawn on a player's
 * first join. Each server gets its own game directory with a lostcities.json profile and
 * server.properties settings. firstJoinThroughMain starts the game in a separate JVM, feeds it
 * console input and reads the join lines from its output. The cavern test carves pockets into
 * solid rock or leaves none, and checks both the spawn found and the shelter around it.
 */
package mcjty.lostcities.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.ConsoleServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnTest {
    @TempDir
    Path dir;

    // Seed 12345 (the host default) enables the sphere of grid cell 0,0: centre 64,64,64, radius 40.8.
    private Path gameDir(String name, String profile, String settings) throws IOException {
        Path game = Files.createDirectories(dir.resolve(name));
        // Only the overworld gets a profile here.
        Files.writeString(game.resolve("lostcities.json"), "{\"minecraft:overworld\": \"" + profile + "\"}");
        Files.writeString(game.resolve("server.properties"), settings);
        return game;
    }

    private ServerLevel start(String name, String profile, String settings) throws IOException {
        return ConsoleServer.startServer(gameDir(name, profile, settings)).overworld();
    }

    @Test
    void sphereSpawn() throws IOException {
        assertEquals(new BlockPos(64, 64, 64), SphereSpawn.resolveWorldSpawn(start("kept", "space", "spawn=64,64,64")));
        // 0,64,0 lies √(64²+64²) ≈ 90.5 from the sphere's centre, beyond its 40.8 radius, so no
        // spawn is kept.
        assertNull(SphereSpawn.resolveWorldSpawn(start("outside", "space", "spawn=0,64,0")));
    }

    // Starts as the README does, so the first join goes through PlayerListMixin in the transforming class loader.
    private String startMain(Path game, String input) throws IOException, InterruptedException {
        // A separate JVM with the same classpath, so startup runs as it does outside the tests.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", game.toString()).redirectErrorStream(true).start();
        // Closing stdin after the input ends the console; the test then expects the process to
        // exit with 0.
        try (var stdin = process.getOutputStream()) {
            stdin.write(input.getBytes());
        }
        // The output is read to its end before waitFor, so a full output pipe cannot stall the
        // process.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    @Test
    void firstJoinThroughMain() throws IOException, InterruptedException {
        Path game = gameDir("main", "spheres", "spawn=70,90,60");
        String output = startMain(game, "/tp 60 70 60\n");
        // On the first join the player arrives at y 64, not at the configured 90.
        assertTrue(output.contains("joined at (70.5, 64.0, 60.5) in minecraft:overworld"), output);
        output = startMain(game, "");
        // The second start reads no commands, and the player rejoins where the earlier /tp left
        // them.
        assertTrue(output.contains("joined at (60.5, 70.0, 60.5) in minecraft:overworld"), output);
    }

    @Test
    void cavernSpawn() throws IOException {
        assertEquals(new BlockPos(5, 64, 5), CavernSpawn.resolveWorldSpawn(start("kept", "cavern", "spawn=5,64,5")));
        // Rock up to 200 leaves no floor at or below 124 but the two carved pockets; the nearer wins.
        ServerLevel level = start("column", "cavern", "terrain-height=200\nspawn=5,40,5");
        // Two air pockets, each two blocks tall: one at 7,100,5 and one at 5,90,9. Flag 2 sends
        // the change to clients.
        for (BlockPos pos : new BlockPos[] {new BlockPos(7, 100, 5), new BlockPos(7, 101, 5), new BlockPos(5, 90, 9), new BlockPos(5, 91, 9)}) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
        }
        assertEquals(new BlockPos(7, 100, 5), CavernSpawn.resolveWorldSpawn(level));
        // The resolved spawn is also stored as the level's shared spawn.
        assertEquals(new BlockPos(7, 100, 5), level.getSharedSpawnPos());
        level = start("shelter", "cavern", "terrain-height=200\nspawn=5,40,5");
        BlockPos feet = CavernSpawn.resolveWorldSpawn(level);
        // With no pocket carved, a spot is made at 5,60,5 with cobblestone below, air above and
        // cobblestone two blocks up and two blocks to the side.
        assertEquals(new BlockPos(5, 60, 5), feet);
        assertEquals(feet, level.getSharedSpawnPos());
        assertTrue(level.getBlockState(feet.below()).is(Blocks.COBBLESTONE) && level.getBlockState(feet.above()).isAir()
                && level.getBlockState(feet.above(2)).is(Blocks.COBBLESTONE) && level.getBlockState(feet.offset(2, 0, 0)).is(Blocks.COBBLESTONE));
    }
}
