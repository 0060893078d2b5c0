/*
 * Checks that refreshworld repaints loaded chunks from the pending part files and that revert
 * archives them and restores a chunk. A bad pending file is reported by name and reason while the
 * refresh goes on. A block changed by hand after a refresh survives the next refresh. Both
 * commands are refused in a world that is not in edit mode. The counts follow from 76 wall cells
 * per house over 15 houses in each of two dimensions.
 */
package mcjty.lostcities.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import mcjty.lostcities.TestWorld;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Seed 12345: 15 loaded chunks of each dimension hold a house whose ground part has 76 '#' wall cells; chunk 0,0 is the player's.
class PartPreviewTest {
    private static final String REFRESH = "/lostcities refreshworld";

    @TempDir
    Path dir;

    @Test
    void refreshRepaintsEditsKeepsHandEditsAndReportsABadFile() throws IOException {
        TestWorld world = TestWorld.start(dir, "editmode");
        // Setting '#' at 1 65 1 writes a pending house_ground part.
        world.run("/lostcities palette set 1 65 1 minecraft:stone");
        // One row where sixteen are needed makes this house_upper file unparsable.
        Files.writeString(dir.resolve("lostcities-updates/data/lostcities/parts/house_upper.json"), "{\"xsize\": 16, \"zsize\": 16, \"slices\": [[\"#\"]]}");
        String bad = "FAILED: Could not refresh lostcities:house_upper (lostcities-updates/data/lostcities/parts/house_upper.json"
                + " does not parse: slice 0 has 1 rows, expected 16)\n";
        // 2280 = 76 wall cells × 30 chunks, 15 in each dimension.
        assertEquals(bad + "Refreshed 2280 block(s) in 30 loaded chunk(s).", world.run(REFRESH));
        // The brick house at 17 65 33 uses the same ground part, so its wall turns to stone too.
        assertTrue(world.run("/lostcities palette inspect 17 65 33").contains("World block minecraft:stone\n"));
        world.run("/setblock 1 66 1 minecraft:cobblestone");
        // The second refresh changes nothing, so the cobblestone placed by hand is kept; the bad
        // file is reported again.
        assertEquals(bad + "Refreshed 0 block(s) in 0 loaded chunk(s).", world.run(REFRESH));
        assertTrue(world.run("/lostcities palette inspect 1 66 1").contains("World block minecraft:cobblestone\n"));
    }

    @Test
    void revertArchivesThePartAndRestoresTheChunk() throws IOException {
        TestWorld world = TestWorld.start(dir, "editmode");
        world.run("/lostcities palette set 1 65 1 minecraft:stone");
        world.run(REFRESH);
        // The archive folder is numbered, and this is the first one.
        Path archive = dir.resolve("lostcities-updates/archive-1");
        // Revert restores this chunk's 76 cells right away and moves the pending part file into
        // the archive.
        assertEquals("Restored 76 block(s) in this chunk.\nArchived 1 part file(s) in " + archive
                + ". Run /lostcities refreshworld to restore the other loaded copies.", world.run("/lostcities revert"));
        assertTrue(Files.exists(archive.resolve("data/lostcities/parts/house_ground.json")));
        assertFalse(Files.exists(dir.resolve("lostcities-updates/data/lostcities/parts/house_ground.json")));
        assertTrue(world.run("/lostcities palette inspect 1 65 1").contains("World block minecraft:stone_bricks\n"));
        // The other 29 loaded chunks: 76 × 29 = 2204.
        assertEquals("Refreshed 2204 block(s) in 29 loaded chunk(s).", world.run(REFRESH));

        // A second server in its own directory on the default profile, where both commands must be
        // refused.
        TestWorld plain = TestWorld.start(Files.createDirectories(dir.resolve("plain")), "default");
        for (String command : new String[] {REFRESH, "/lostcities revert"}) {
            String answer = plain.run(command);
            assertTrue(answer.startsWith("FAILED: This command requires a world created in ") && answer.endsWith(" edit mode."), answer);
        }
    }
}
