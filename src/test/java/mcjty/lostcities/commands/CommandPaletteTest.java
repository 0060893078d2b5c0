/*
 * Drives the /lostcities palette command through a running edit-mode server and checks both its
 * printed answers and the files it writes under lostcities-updates. Local edits change the part's
 * own palette. Shared edits change only the inherited palette, and a refresh carries them into
 * other houses. split gives one cell a new symbol. A dimension can be named with the in prefix,
 * and the position may instead come from where the player looks. The last test feeds the command a
 * list of mistakes and checks that each is refused with its own message and that nothing is
 * written.
 */
package mcjty.lostcities.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mcjty.lostcities.TestWorld;
import mcjty.lostcities.editor.PaletteEditor;
import mcjty.lostcities.editor.PartUpdates;
import mcjty.lostcities.worldgen.lost.regassets.data.BlockEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Seed 12345: chunk 0,0 holds a house with stone walls ('#' at 1 65 1), chunk 1,2 one with brick walls.
class CommandPaletteTest {
    /**
     * Each test gets a fresh game directory, so lostcities-updates starts out absent; the last
     * test relies on that.
     */
    @TempDir
    Path dir;

    @Test
    void localEditsSaveThePartWithRescaledShares() throws IOException {
        TestWorld world = TestWorld.start(dir, "editmode");
        // 17 65 33 lies in chunk 1,2, the brick house, so the weights edited here belong to that
        // house's ground part.
        world.run("/lostcities palette weight 17 65 33 minecraft:bricks 100");
        assertTrue(world.run("/lostcities palette add 17 65 33 minecraft:glass 28").startsWith("Saved part lostcities:house_ground in lostcities-updates/data/."));
        // PaletteEditor.rescale's example: A 100 and B 28, plus C at 28.
        assertEquals(List.of(new BlockEntry(78, "minecraft:bricks"), new BlockEntry(22, "minecraft:cobblestone"), new BlockEntry(28, "minecraft:glass")),
                PartUpdates.open().read(ResourceLocation.parse("lostcities:house_ground")).getLocalPalette().getPaletteEntries().get(0).blocks().orElseThrow());
        world.run("/lostcities palette remove 17 65 33 minecraft:cobblestone");
        // With cobblestone removed, 78 and 28 (106 in all) are scaled to fill 128: 78·128/106 ≈
        // 94.2 and 28·128/106 ≈ 33.8, giving 94 and 34.
        assertTrue(world.run("/lostcities palette inspect 17 65 33").contains("94/128 minecraft:bricks [Weight] [Remove]\n34/128 minecraft:glass"));
        world.run("/lostcities palette set 17 65 33 minecraft:stone");
        // The stone house at 1 65 1 now shows stone at full weight too, so the set made in the
        // brick house changed the house_ground part that both houses use.
        assertTrue(world.run("/lostcities palette inspect 1 65 1").contains("\n128/128 minecraft:stone\n"));
    }

    @Test
    void sharedSetWritesOnlyThePaletteThatEveryHouseInherits() throws IOException {
        TestWorld world = TestWorld.start(dir, "editmode");
        assertTrue(world.run("/lostcities palette shared inspect 1 65 1").startsWith("Shared palette lostcities:stone_walls — symbol '#'"));
        // The 35 comes from the current state of the shared palette; the mistakes test shows that
        // a different number (71) is refused as a change.
        world.run("/lostcities palette shared set 1 65 1 lostcities:stone_walls 35 minecraft:gravel");
        assertEquals("minecraft:gravel", PartUpdates.open().readPalette(ResourceLocation.parse("lostcities:stone_walls")).getPaletteEntries().get(0).block().orElseThrow());
        // No parts folder exists: a shared edit writes only the palette file.
        assertFalse(Files.exists(dir.resolve("lostcities-updates/data/lostcities/parts")));
        world.run("/lostcities refreshworld");
        // -15 65 1 lies in chunk -1,0. After the refresh that house also shows gravel, which shows
        // the shared palette reaching houses the command never touched.
        assertTrue(world.run("/lostcities palette inspect -15 65 1").contains("World block minecraft:gravel"));
    }

    @Test
    void splitGivesOneCellANewSymbol() throws IOException {
        TestWorld world = TestWorld.start(dir, "editmode");
        world.run("/lostcities palette split 5 65 5 minecraft:glowstone");
        assertTrue(world.run("/lostcities palette inspect 5 65 5").contains("uses symbol '!' in 1 template cell(s)."));
        // 529 is the count of space cells still left in the part after the single cell at 5 65 5
        // was given '!'.
        assertTrue(world.run("/lostcities palette inspect 6 65 5").contains("uses the space symbol in 529 template cell(s)."));
    }

    @Test
    void inDimensionAndLookTarget() throws IOException {
        TestWorld world = TestWorld.start(dir, "editmode");
        // Nether chunk 4,0 (a house) is out of the overworld player's reach.
        world.server().getLevel(Level.NETHER).getChunkSource().getChunk(4, 0);
        String pos = "65 65 1";
        // The inspect output offers follow-up commands that keep the in prefix and the position.
        assertTrue(world.run("/lostcities palette in minecraft:the_nether inspect " + pos).contains("-> /lostcities palette in minecraft:the_nether set " + pos));
        // Without the prefix the same position is looked up in the overworld, where chunk 4,0 is
        // not loaded.
        assertEquals("FAILED: The target chunk must be loaded.", world.run("/lostcities palette inspect " + pos));
        // Yaw 90 faces west at pitch 0. From x 4.5 at eye height the look target is the block at 1
        // 66 6, which a position-less inspect then uses.
        world.run("/tp 4.5 65 6.5 90 0");
        assertTrue(world.run("/lostcities palette inspect").startsWith("lostcities:house_ground at 1 66 6 uses"));
    }

    @Test
    void mistakesAreRefusedAndNothingIsWritten() throws IOException {
        TestWorld world = TestWorld.start(dir, "editmode");
        String changed = "The shared palette or symbol at this position changed. Inspect it again.";
        // In order: 5 65 5 is a space cell; 5 64 5 has only one choice; brick_walls is not the
        // palette used at 1 65 1; 71 does not match the stone walls; y 100 has no recorded cell;
        // stone_bricks is already a choice of '#'.
        String[][] cases = {{"set 5 65 5 minecraft:stone", "Space is reserved for empty part cells. Use split to give this cell its own symbol."},
                {"weight 5 64 5 minecraft:oak_planks 50", "Add a second choice before adjusting weights."},
                {"shared set 1 65 1 lostcities:brick_walls 35 minecraft:gravel", changed},
                {"shared set 1 65 1 lostcities:stone_walls 71 minecraft:gravel", changed},
                {"set 5 100 5 minecraft:stone", "This position has no recorded part cell."},
                {"add 1 65 1 minecraft:stone_bricks 10", "That block state is already a choice. Use weight to adjust it."}};
        for (String[] mistake : cases) {
            // Every refusal arrives as one line carrying the same failure prefix.
            assertEquals("FAILED: Palette command failed. " + mistake[1], world.run("/lostcities palette " + mistake[0]));
        }
        // The shared editor offers no split: its save would drop the cell edit.
        BlockPos wall = new BlockPos(1, 65, 1);
        // The command source discards its messages; it is needed only to resolve the chunk and its
        // recorded data for the wall.
        CommandUpdate.EditChunk edit = CommandUpdate.getEditChunk(world.player().createCommandSourceStack((message, failure) -> {}), wall);
        // The final true opens the editor in shared mode, the same mode the shared subcommand
        // uses.
        PaletteEditor shared = PaletteEditor.open(world.player().serverLevel(), edit.dimension(), edit.chunk(), edit.data(), wall, true);
        assertThrows(IllegalArgumentException.class, () -> shared.split(Blocks.GLASS.defaultBlockState()));
        // None of the refused commands, nor the refused split, created the updates folder.
        assertFalse(Files.exists(dir.resolve("lostcities-updates")));
    }
}
