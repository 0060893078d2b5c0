// Stand-in for Minecraft's block state; each block creates its states once, so equal states are one instance.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block.kind() == Block.Kind.AIR;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        for (BlockState state : block.getPossibleStates()) {
            if (Objects.equals(state.values.get(property), value) && state.values.entrySet().stream()
                    .allMatch(entry -> entry.getKey() == property || entry.getValue().equals(values.get(entry.getKey())))) {
                return state;
            }
        }
        throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + " on " + block);
    }

    public BlockState rotate(Rotation rotation) {
        return hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? setValue(BlockStateProperties.HORIZONTAL_FACING, rotation.rotate(getValue(BlockStateProperties.HORIZONTAL_FACING)))
                : this;
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.shape();
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        return Block.isFaceFull(block.shape(), face);
    }

    public FluidState getFluidState() {
        return block.kind() == Block.Kind.LIQUID ? FluidState.SOURCE : FluidState.EMPTY;
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.entrySet().stream()
                .map(entry -> entry.getKey().getName() + "=" + entry.getKey().getName(entry.getValue()))
                .collect(Collectors.joining(",", "[", "]")));
    }
}
