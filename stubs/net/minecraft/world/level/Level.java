// Stand-in for Minecraft's level.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    public abstract ResourceKey<Level> dimension();

    public abstract int getMinBuildHeight();

    public abstract int getMaxBuildHeight();

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    public abstract WorldBorder getWorldBorder();

    public abstract BlockPos getSharedSpawnPos();

    public abstract float getSharedSpawnAngle();

    public abstract RegistryAccess registryAccess();

    public abstract boolean setBlock(BlockPos pos, BlockState state, int flags);

    public abstract void setBlockEntity(BlockEntity entity);

    @Override
    @Nullable
    public abstract BlockEntity getBlockEntity(BlockPos pos);

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // No clients are connected to this host.
    }
}
