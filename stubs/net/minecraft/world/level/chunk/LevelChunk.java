// Stand-in for Minecraft's full chunk of a level.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    public enum EntityCreationType { IMMEDIATE, QUEUED, CHECK }

    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.getMinBuildHeight(), level.getMaxBuildHeight() - level.getMinBuildHeight());
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos, EntityCreationType creation) {
        BlockEntity entity = getBlockEntity(pos);
        BlockState state = getBlockState(pos);
        if (entity == null && creation != EntityCreationType.CHECK && state.getBlock() instanceof EntityBlock block) {
            entity = block.newBlockEntity(pos.immutable(), state);
            setBlockEntity(entity);
        }
        return entity;
    }
}
