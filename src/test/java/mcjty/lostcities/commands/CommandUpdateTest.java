/*
 * Checks that /lostcities update turns hand edits in the world back into part files written in the
 * template's orientation. start picks a house chunk by the turn of its first upper floor and
 * teleports the player there. set finds the world position of one template cell through the
 * chunk's packed cell table, and block and alternative read the results back. The tests cover
 * rotated block states, air becoming space, exporting only once, conflicting edits to two copies
 * of a part, and a broken pending file that blocks only its own part.
 */
package mcjty.lostcities.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import mcjty.lostcities.editor.ChunkPartData;
import mcjty.lostcities.editor.PartUpdater;
import mcjty.lostcities.editor.PartUpdates;
import mcjty.lostcities.worldgen.LostCityFeature;
import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ConsoleServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandUpdateTest {
    private static final ResourceLocation UPPER = ResourceLocation.parse("lostcities:house_upper");
    // The template facing of a block facing east in a floor turned a quarter each way.
    private static final Map<String, String> EAST_IN_TEMPLATE = Map.of("ROTATE_90", "north", "ROTATE_270", "south");

    @TempDir
    Path dir;
    /**
     * These fields are filled by start and shared by the helpers below.
     */
    private Path updates;
    private MinecraftServer server;
    private ServerPlayer player;
    private LevelChunk chunk;

    // Stands in the first house chunk whose first upper floor is (or is not) turned a quarter.
    void start(boolean quarterTurn) throws IOException {
        Files.writeString(dir.resolve(LostCityFeature.DIMENSIONS_FILE), "{\"minecraft:overworld\": \"editmode\"}");
        updates = dir.resolve("lostcities-updates");
        server = ConsoleServer.startServer(dir);
        player = ConsoleServer.join(server);
        // Scans chunks -3..3 on both axes (i = 0 gives -3,-3; i = 48 gives 3,3). It keeps the
        // first one holding part data whose first upper floor has or lacks a quarter turn, and
        // fails if there is none.
        chunk = IntStream.range(0, 49).mapToObj(i -> server.overworld().getChunkSource().getChunk(i % 7 - 3, i / 7 - 3))
                .filter(c -> ChunkPartData.get(c) != null && quarterTurn == transform(c).matches("ROTATE_(90|270)"))
                .findFirst().orElseThrow();
        // Standing at the chunk's centre makes it the player's chunk, which the commands then act
        // on.
        run("/tp " + (chunk.getPos().getMinBlockX() + 8) + " 80 " + (chunk.getPos().getMinBlockZ() + 8));
    }

    static String transform(LevelChunk chunk) {
        // Index 1 of "parts" is the first upper floor, since the placements list the ground part
        // first.
        return ChunkPartData.CODEC.encode(ChunkPartData.get(chunk)).getAsJsonObject()
                .getAsJsonArray("parts").get(1).getAsJsonObject().get("transform").getAsString();
    }

    List<String> run(String command) {
        return ConsoleServer.run(server, player, command);
    }

    // Sets the world block of template cell x, y, z of the placement.
    void set(int placement, int x, int y, int z, String block) {
        // "cells" is a flat list of triples: packed world code, placement index, template cell
        // index. The cell index is (y·16+z)·16+x, so x 1, y 0, z 1 gives 17.
        var cells = ChunkPartData.CODEC.encode(ChunkPartData.get(chunk)).getAsJsonObject().getAsJsonArray("cells");
        int code = IntStream.iterate(0, i -> i + 3).filter(i -> cells.get(i + 1).getAsInt() == placement
                && cells.get(i + 2).getAsInt() == (y * 16 + z) * 16 + x).map(i -> cells.get(i).getAsInt()).findFirst().orElseThrow();
        // The code packs chunk-local x in bits 0–3, z in bits 4–7 and world y above them. For
        // example, 16657 = 65·256 + 1·16 + 1 gives x 1, z 1, y 65.
        run("/setblock " + (chunk.getPos().getMinBlockX() + (code & 15)) + " " + (code >> 8) + " "
                + (chunk.getPos().getMinBlockZ() + (code >> 4 & 15)) + " " + block);
    }

    static String block(BuildingPartRE part, int x, int y, int z) {
        // The symbol is looked up in the part's local palette. A symbol that has no local entry,
        // including space, is returned quoted, such as "' '". An entry that is found must have a
        // block.
        char symbol = PartUpdater.sourceSymbol(part, (y * 16 + z) * 16 + x);
        return part.getLocalPalette().getPaletteEntries().stream().filter(e -> e.getChr().charAt(0) == symbol)
                .map(e -> e.block().get()).findFirst().orElse("'" + symbol + "'");
    }

    BuildingPartRE alternative(int n) throws IOException {
        // Conflicting alternatives are numbered from 1 under conflicts/, named after the part.
        Path file = updates.resolve("conflicts/lostcities/house_upper-" + n + ".json");
        return BuildingPartRE.CODEC.decode(JsonParser.parseString(Files.readString(file)));
    }

    @Test
    void exportsEditsInTemplateOrientationOnce() throws IOException {
        start(true);
        set(1, 1, 0, 1, "minecraft:glass");
        set(1, 5, 0, 5, "minecraft:carved_pumpkin[facing=east]");
        set(1, 1, 1, 1, "minecraft:air");
        // Three edits in one upper floor produce one part file, because all three cells belong to
        // house_upper.
        assertEquals(List.of("Exported 1 part file(s) to " + updates.resolve("data")), run("/lostcities update"));

        BuildingPartRE part = PartUpdates.open().read(UPPER);
        // Cell 17 is 1,0,1, the cell set to glass; it now uses symbol G.
        assertEquals('G', PartUpdater.sourceSymbol(part, 17));
        assertEquals("minecraft:carved_pumpkin[facing=" + EAST_IN_TEMPLATE.get(transform(chunk)) + "]", block(part, 5, 0, 5));
        // The cell set to air is exported as the space symbol.
        assertEquals("' '", block(part, 1, 1, 1));
        // A second update finds nothing new, so the exported edits are not written again.
        assertEquals(List.of("No new edits to export from the recorded parts."), run("/lostcities update"));
    }

    @Test
    void conflictingCopiesAndFailingPartsDoNotStopTheOthers() throws IOException {
        start(false);
        set(1, 3, 0, 3, "minecraft:glass");
        set(2, 3, 0, 3, "minecraft:stone");
        assertEquals(List.of("Conflicting edits to " + UPPER + ". Copy a chosen alternative into data/ to preview it.",
                "No new edits to export from the recorded parts."), run("/lostcities update"));
        // One alternative per copy, in the order of the copies' heights.
        assertEquals("'G'", block(alternative(1), 3, 0, 3));
        assertEquals("minecraft:stone", block(alternative(2), 3, 0, 3));
        Path pending = updates.resolve("data/lostcities/parts/house_upper.json");
        // A conflicted part gets alternatives only; no file is written to data/.
        assertFalse(Files.exists(pending));

        // The unparsable pending file makes the next export of house_upper fail, while other parts
        // go on.
        Files.writeString(Files.createDirectories(pending.getParent()).resolve(pending.getFileName()), "{");
        set(0, 3, 1, 3, "minecraft:glass");
        List<String> output = run("/lostcities update");
        assertTrue(output.get(0).startsWith("FAILED: Could not export " + UPPER + " (lostcities-updates"));
        assertEquals("Exported 1 part file(s) to " + updates.resolve("data"), output.get(1));
        // 307 is (1·16+3)·16+3, the ground cell 3,1,3 edited as glass, so the ground part still
        // exported despite the failure above.
        assertEquals('G', PartUpdater.sourceSymbol(PartUpdates.open().read(ResourceLocation.parse("lostcities:house_ground")), 307));
    }
}
