// Stand-in for Minecraft's collision shape.
package net.minecraft.world.phys.shapes;

public enum VoxelShape { BLOCK, EMPTY }
