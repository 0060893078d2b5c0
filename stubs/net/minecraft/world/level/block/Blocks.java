// Stand-in for Minecraft's block list.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block.Kind;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
  public static final Block AIR = register("air", new Block(Kind.AIR));
  public static final Block CAVE_AIR = register("cave_air", new Block(Kind.AIR));
  public static final Block STONE = solid("stone");
  public static final Block COBBLESTONE = solid("cobblestone");
  public static final Block BEDROCK = solid("bedrock");
  public static final Block MAGMA_BLOCK = solid("magma_block");
  public static final Block WATER = register("water", new Block(Kind.LIQUID));
  public static final Block STRUCTURE_VOID = register("structure_void", new Block(Kind.THIN));
  public static final Block GLASS = solid("glass");
  public static final Block BRICKS = solid("bricks");
  public static final Block CARVED_PUMPKIN = register("carved_pumpkin", new Block(Kind.SOLID, BlockStateProperties.HORIZONTAL_FACING));
  /**
   * The chest is THIN here, so it has no collision shape, unlike Minecraft's chest.
   */
  public static final Block CHEST = register("chest", new BaseEntityBlock(Kind.THIN, BlockStateProperties.HORIZONTAL_FACING));

  static {
    register("torch", new Block(Kind.THIN));
    register("spawner", new BaseEntityBlock(Kind.SOLID));
    for (String id : new String[] {"stone_bricks", "cracked_stone_bricks", "mossy_stone_bricks", "oak_planks", "glowstone", "gravel"}) {
      solid(id);
    }
  }

  private Blocks() {
  }

  private static Block solid(String id) { return register(id, new Block(Kind.SOLID)); }

  private static Block register(String id, Block block) {
    BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
    return block;
  }
}
