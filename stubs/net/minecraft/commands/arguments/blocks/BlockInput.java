// Stand-in for Minecraft's parsed block argument.
package net.minecraft.commands.arguments.blocks;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockInput {
    private final BlockState state;
    private final @Nullable CompoundTag tag;

    public BlockInput(BlockState state, @Nullable CompoundTag tag) {
        this.state = state;
        this.tag = tag;
    }

    public BlockState getState() {
        return state;
    }

    public boolean place(ServerLevel level, BlockPos pos, int flags) {
        if (!level.setBlock(pos, state, flags) && tag == null) {
            return false;
        }
        BlockEntity entity = level.getBlockEntity(pos);
        if (tag != null && entity != null) {
            entity.loadWithComponents(tag, level.registryAccess());
            entity.setChanged();
        }
        return true;
    }
}
