// Stand-in for Minecraft's block list: the blocks the mod's code and data name.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block.Kind;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Kind.AIR));
    public static final Block CAVE_AIR = register("cave_air", new Block(Kind.AIR));
    public static final Block STONE = register("stone", new Block(Kind.SOLID));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Kind.SOLID));
    public static final Block BEDROCK = register("bedrock", new Block(Kind.SOLID));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Kind.SOLID));
    public static final Block WATER = register("water", new Block(Kind.LIQUID));
    public static final Block GLASS = register("glass", new Block(Kind.SOLID));
    public static final Block STRUCTURE_VOID = register("structure_void", new Block(Kind.THIN));
    public static final Block TORCH = register("torch", new Block(Kind.THIN));
    public static final Block CHEST = register("chest", new BaseEntityBlock(Kind.THIN, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block SPAWNER = register("spawner", new BaseEntityBlock(Kind.SOLID));
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", new Block(Kind.SOLID, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Kind.SOLID));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(Kind.SOLID));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(Kind.SOLID));
    public static final Block BRICKS = register("bricks", new Block(Kind.SOLID));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Kind.SOLID));
    public static final Block GLOWSTONE = register("glowstone", new Block(Kind.SOLID));
    public static final Block GRAVEL = register("gravel", new Block(Kind.SOLID));

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
        return block;
    }

    public static void bootstrap() {
    }
}
