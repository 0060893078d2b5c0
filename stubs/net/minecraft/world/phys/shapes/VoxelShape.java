// Stand-in for Minecraft's collision shape: a full cube or nothing.
package net.minecraft.world.phys.shapes;

public enum VoxelShape { BLOCK, EMPTY }
