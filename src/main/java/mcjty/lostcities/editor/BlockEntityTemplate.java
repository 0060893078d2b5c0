/*
 * Reads, normalises and re-creates block-entity NBT for single cells. capture saves the live
 * entity found in a chunk, expected saves a fresh entity built from a state and tag, and restore
 * puts a freshly loaded entity into a server level. Both expected and restore get their entity
 * from create, and every saved result passes through nonEmpty, so an empty tag and no tag compare
 * equal.
 */
package mcjty.lostcities.editor;

import javax.annotation.Nullable;

import mcjty.lostcities.worldgen.lost.cityassets.Palette;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

final class BlockEntityTemplate {

    private BlockEntityTemplate() {
    }

    static @Nullable CompoundTag capture(LevelChunk chunk, BlockPos position, BlockState state) {
        if (!state.hasBlockEntity()) {
            return null;
        }
        HolderLookup.Provider registries = chunk.getLevel().registryAccess();
        // CHECK looks up an existing entity without asking the chunk to create one, so a state
        // whose entity is missing yields null.
        BlockEntity entity = chunk.getBlockEntity(position, LevelChunk.EntityCreationType.CHECK);
        return entity == null ? null : nonEmpty(entity.saveWithoutMetadata(registries));
    }

    static boolean hasGenerationHook(@Nullable Palette.Info information) {
        return information != null && information.hasPlacementHook();
    }

    static @Nullable CompoundTag payload(@Nullable Palette.Info information) {
        return information == null ? null : information.blockEntityTag();
    }

    static @Nullable CompoundTag expected(HolderLookup.Provider registries, BlockState state,
                                          @Nullable CompoundTag data) {
        // The position does not affect the result because saveWithoutMetadata leaves out
        // coordinates, so this tag can be compared with one captured at any cell.
        BlockEntity entity = create(registries, BlockPos.ZERO, state, data);
        return entity == null ? null : nonEmpty(entity.saveWithoutMetadata(registries));
    }

    /**
     * Replaces the block entity at the position and returns false when the state cannot hold one.
     * UPDATE_CLIENTS sends the change to clients.
     */
    static boolean restore(ServerLevel level, BlockPos position, BlockState state,
                           @Nullable CompoundTag data) {
        BlockEntity entity = create(level.registryAccess(), position, state, data);
        if (entity == null) {
            return false;
        }
        level.setBlockEntity(entity);
        entity.setChanged();
        level.sendBlockUpdated(position, state, state, Block.UPDATE_CLIENTS);
        return true;
    }

    private static @Nullable BlockEntity create(HolderLookup.Provider registries, BlockPos position,
                                                BlockState state, @Nullable CompoundTag data) {
        // Returns null when the state has no block entity or its block does not implement
        // EntityBlock; restore reports that as false.
        if (!state.hasBlockEntity() || !(state.getBlock() instanceof EntityBlock blockEntityBlock)) {
            return null;
        }
        // immutable() matters because ChunkPartData passes one reused MutableBlockPos for every
        // cell, and the entity keeps the position it is given.
        BlockEntity entity = blockEntityBlock.newBlockEntity(position.immutable(), state);
        if (entity != null && data != null) {
            // Loading a copy keeps the caller's stored tag, such as a baseline or preview entry,
            // from being changed by the load.
            entity.loadWithComponents(data.copy(), registries);
        }
        return entity;
    }

    private static @Nullable CompoundTag nonEmpty(CompoundTag data) {
        return data.isEmpty() ? null : data;
    }
}
