/*
 * Checks what an edit-mode world records while it generates, and the geometry of Transform. The
 * first test finds a chunk with recorded part data and compares its placements with EditModeData.
 * It then rebuilds every block of a 16×10×16 box from the part symbols, the compiled palette and
 * the placement turn. It also checks facing blocks and the chest's name, and that the data
 * survives a codec round trip with no changes found. The second test checks each Transform against
 * Minecraft's rotation and its own inverse over all 256 columns of a chunk.
 */
package mcjty.lostcities.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.stream.IntStream;

import mcjty.lostcities.setup.CustomRegistries;
import mcjty.lostcities.setup.Registration;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.LostCityFeature;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.Transform;
import mcjty.lostcities.worldgen.lost.cityassets.BuildingPart;
import mcjty.lostcities.worldgen.lost.regassets.data.DataTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.ConsoleServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerationTest {
    @Test
    void editModeChunkRecordsItsParts(@TempDir Path dir) throws IOException {
        Files.writeString(dir.resolve(LostCityFeature.DIMENSIONS_FILE), "{\"minecraft:overworld\": \"editmode\"}");
        ServerLevel level = ConsoleServer.startServer(dir).overworld();
        // The first chunk in the 7×7 square around the origin that carries part data.
        LevelChunk chunk = IntStream.range(0, 49).mapToObj(i -> level.getChunkSource().getChunk(i % 7 - 3, i / 7 - 3))
                .filter(loaded -> ChunkPartData.get(loaded) != null).findFirst().orElseThrow();
        ChunkPartData data = ChunkPartData.get(chunk);
        ChunkCoord coord = new ChunkCoord(level.dimension(), chunk.getPos().x, chunk.getPos().z);
        var parts = data.placements().stream().map(p -> new EditModeData.PartData(p.partName(), p.y())).toList();
        assertEquals(parts, EditModeData.getData(level).getPartData(coord));
        // Placements are listed ground first and then bottom to top: one ground part at 64 and two
        // upper floors at 68 and 71.
        assertEquals("[PartData[name=lostcities:house_ground, y=64], PartData[name=lostcities:house_upper, y=68], "
                + "PartData[name=lostcities:house_upper, y=71]]", parts.toString());
        assertTrue(data.hasBaseline());

        // Each cell's symbol gives the world block, turned with its placement.
        var dimension = Registration.LOSTCITY_FEATURE.get().getDimensionInfo(level);
        var registry = level.registryAccess().registryOrThrow(CustomRegistries.PART_REGISTRY_KEY);
        // The box starts at y 64, the ground placement's height, and reaches y 73.
        BlockPos corner = new BlockPos(chunk.getPos().getMinBlockX(), 64, chunk.getPos().getMinBlockZ());
        for (BlockPos pos : BlockPos.betweenClosed(corner, corner.offset(15, 9, 15))) {
            var cell = data.cellAt(chunk, pos);
            var part = registry.get(DataTools.fromName(cell.placement().partName()));
            char symbol = PartUpdater.sourceSymbol(part, cell.sourceIndex());
            // The Random is seeded from the world seed and the position, as generation must do for
            // the same palette choice to come out; space cells are air.
            BlockState state = symbol == ' ' ? Blocks.AIR.defaultBlockState() : dimension.getFeature()
                    .computePalette(BuildingInfo.getBuildingInfo(coord, dimension), new BuildingPart(part)).get(symbol, new Random(level.getSeed() ^ Mth.getSeed(pos)));
            // The template state is turned by its placement before it is compared with the world
            // block.
            assertEquals(PartUpdater.transform(dimension.getFeature(), cell.placement(), state), chunk.getBlockState(pos));
        }

        // The chest (building palette, 2,1,2 in the ground part) and the pumpkins (part palette, 7,0,1
        // in both upper floors) face their template side turned with their floor.
        Transform ground = data.placements().get(0).transform();
        // Template x 2, z 2 is turned into chunk coordinates; the chest sits one layer above the
        // ground part's base.
        BlockPos chest = corner.offset(ground.rotateX(2, 2), 1, ground.rotateZ(2, 2));
        // In the template the chest faces south, and in the world it faces south turned by the
        // ground part's rotation.
        assertEquals(Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
                ground.getMcRotation().rotate(Direction.SOUTH)), chunk.getBlockState(chest));
        assertEquals("Lost chest", chunk.getBlockEntity(chest).saveWithoutMetadata(level.registryAccess()).getString("CustomName"));
        // Placements 1 and 2 are the two upper floors; their pumpkins face template north at 7,1
        // on each floor's own height.
        for (ChunkPartData.Placement upper : data.placements().subList(1, 3)) {
            Transform turn = upper.transform();
            assertEquals(Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, turn.getMcRotation()
                    .rotate(Direction.NORTH)), chunk.getBlockState(corner.offset(turn.rotateX(7, 1), upper.y() - 64, turn.rotateZ(7, 1))));
        }

        // The data survives its codec with its baseline.
        JsonElement saved = ChunkPartData.CODEC.encode(data);
        ChunkPartData loaded = ChunkPartData.CODEC.decode(saved);
        // Encoding, decoding and encoding again gives equal JSON, so nothing is lost in the codec.
        assertEquals(saved, ChunkPartData.CODEC.encode(loaded));
        // A freshly generated chunk matches its baseline, so there are no changes.
        assertEquals(List.of(), loaded.findChanges(chunk, level.holderLookup(Registries.BLOCK)));
    }

    @Test
    void transformTurnsLikeItsRotationAndBack() {
        Direction[] sides = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        // Cell 8,0 goes to 8,0, then 15,8, then 7,15, then 0,7: each step is a quarter turn of the
        // 16×16 square, as in (x, z) → (15−z, x).
        int[][] at = {{8, 0}, {15, 8}, {7, 15}, {0, 7}};
        for (Transform turn : Transform.values()) {
            assertEquals(sides[turn.ordinal()], turn.getMcRotation().rotate(Direction.NORTH));
            assertArrayEquals(at[turn.ordinal()], new int[]{turn.rotateX(8, 0), turn.rotateZ(8, 0)});
            // i packs z in its high four bits and x in its low four; applying the opposite turn
            // must give back the same i for all 256 columns.
            for (int i = 0; i < 256; i++) {
                int x = turn.rotateX(i & 15, i >> 4);
                int z = turn.rotateZ(i & 15, i >> 4);
                assertEquals(i, turn.getOpposite().rotateZ(x, z) << 4 | turn.getOpposite().rotateX(x, z));
            }
        }
    }
}
