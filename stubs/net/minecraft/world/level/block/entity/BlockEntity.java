// Stand-in for Minecraft's block entity: keeps the data it was loaded with (items, loot table, spawn data).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private final CompoundTag data = new CompoundTag();
    private boolean changed;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos.immutable();
        this.state = state;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public BlockState getBlockState() {
        return state;
    }

    public void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        data.getAllKeys().clear();
        tag.getAllKeys().stream().filter(key -> !key.equals("id") && !key.equals("x") && !key.equals("y") && !key.equals("z"))
                .forEach(key -> data.put(key, tag.get(key).copy()));
    }

    public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        return data.copy();
    }

    public void setChanged() {
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }
}
