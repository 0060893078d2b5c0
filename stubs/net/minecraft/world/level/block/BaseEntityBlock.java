// Stand-in for Minecraft's block with a block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BaseEntityBlock extends Block implements EntityBlock {
  public BaseEntityBlock(Kind kind, Property<?>... properties) { super(kind, properties); }

  /**
   * In Minecraft, each block subclass makes its own entity type here.
   */
  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BlockEntity(pos, state); }
}
