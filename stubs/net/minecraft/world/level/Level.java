// Stand-in for Minecraft's level.
package net.minecraft.world.level;

import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;

public abstract class Level implements BlockGetter {
  public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
  public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

  public abstract ResourceKey<Level> dimension();
  public abstract int getMinBuildHeight();
  public abstract int getMaxBuildHeight();
  public abstract WorldBorder getWorldBorder();
  public abstract BlockPos getSharedSpawnPos();
  public abstract float getSharedSpawnAngle();
  public abstract RegistryAccess registryAccess();
  public abstract boolean setBlock(BlockPos pos, BlockState state, int flags);
  public abstract void setBlockEntity(BlockEntity entity);
  public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }

  /** No clients are connected to this host. */
  public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }
}
