// Stand-in for Minecraft's block position.
package net.minecraft.core;

import java.util.*;

public class BlockPos extends Vec3i {
  public static final BlockPos ZERO = new BlockPos(0, 0, 0);

  public BlockPos(int x, int y, int z) { super(x, y, z); }
  public static BlockPos containing(Position pos) { return new BlockPos((int) Math.floor(pos.x()), (int) Math.floor(pos.y()), (int) Math.floor(pos.z())); }
  public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
  public BlockPos above() { return above(1); }
  public BlockPos above(int distance) { return offset(0, distance, 0); }
  public BlockPos below() { return offset(0, -1, 0); }
  public BlockPos atY(int newY) { return new BlockPos(x, newY, z); }
  public BlockPos immutable() { return this; }

  /** Positions within the reach, nearest by Manhattan distance first. */
  public static Iterable<BlockPos> withinManhattan(BlockPos center, int reachX, int reachY, int reachZ) {
    List<BlockPos> result = (List<BlockPos>) betweenClosed(center.offset(-reachX, -reachY, -reachZ), center.offset(reachX, reachY, reachZ));
    result.sort(Comparator.comparingInt(pos -> Math.abs(pos.x - center.x) + Math.abs(pos.y - center.y) + Math.abs(pos.z - center.z)));
    return result;
  }

  /**
   * Each position here is a new object, and a corner greater than the other on any axis yields
   * nothing; Minecraft takes each axis's min and max and hands out one reused mutable position.
   */
  public static Iterable<BlockPos> betweenClosed(BlockPos from, BlockPos to) {
    List<BlockPos> result = new ArrayList<>();
    for (int y = from.y; y <= to.y; y++) {
      for (int z = from.z; z <= to.z; z++) {
        for (int x = from.x; x <= to.x; x++) {
          result.add(new BlockPos(x, y, z));
        }
      }
    }
    return result;
  }

  public static class MutableBlockPos extends BlockPos {
    public MutableBlockPos() { super(0, 0, 0); }

    public MutableBlockPos set(int newX, int newY, int newZ) {
      x = newX;
      y = newY;
      z = newZ;
      return this;
    }

    @Override
    public BlockPos immutable() { return new BlockPos(x, y, z); }
  }
}
