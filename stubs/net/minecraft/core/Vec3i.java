// Stand-in for Minecraft's integer vector.
package net.minecraft.core;

public class Vec3i {
  protected int x;
  protected int y;
  protected int z;

  public Vec3i(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public int getX() { return x; }
  public int getY() { return y; }
  public int getZ() { return z; }
  public String toShortString() { return x + ", " + y + ", " + z; }

  public double distSqr(Vec3i other) {
    double dx = x - other.x;
    double dy = y - other.y;
    double dz = z - other.z;
    return dx * dx + dy * dy + dz * dz;
  }

  @Override
  public boolean equals(Object other) { return other instanceof Vec3i vec && x == vec.x && y == vec.y && z == vec.z; }

  @Override
  public int hashCode() { return (y + z * 31) * 31 + x; }

  /**
   * Every instance prints as BlockPos here; Minecraft prints the runtime class name.
   */
  @Override
  public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
