// Stand-in for Minecraft's double-precision position.
package net.minecraft.core;

public interface Position {
  double x();

  double y();

  double z();
}
