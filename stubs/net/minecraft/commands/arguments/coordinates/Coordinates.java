// Stand-in for Minecraft's parsed coordinates, absolute or relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public record Coordinates(double[] values, boolean[] relative) {
  public Vec3 getPosition(CommandSourceStack source) {
    Vec3 origin = source.getPosition();
    return new Vec3(values[0] + (relative[0] ? origin.x() : 0), values[1] + (relative[1] ? origin.y() : 0), values[2] + (relative[2] ? origin.z() : 0));
  }

  public BlockPos getBlockPos(CommandSourceStack source) { return BlockPos.containing(getPosition(source)); }

  /** Whole horizontal coordinates of a position name the block's centre, as in Minecraft. */
  static Coordinates parse(StringReader reader, boolean blocks) throws CommandSyntaxException {
    double[] values = new double[3];
    boolean[] relative = new boolean[3];
    for (int axis = 0; axis < 3; axis++) {
      if (axis > 0 && (!reader.canRead() || reader.read() != ' ')) {
        // Minecraft moves the cursor back to where the coordinates began before this error.
        throw reader.error("Incomplete (expected 3 coordinates)");
      }
      relative[axis] = reader.canRead() && reader.peek() == '~';
      if (relative[axis]) { reader.skip(); }
      int start = reader.getCursor();
      if (!relative[axis] || reader.canRead() && reader.peek() != ' ') {
        values[axis] = blocks && !relative[axis] ? reader.readInt() : reader.readDouble();
      }
      if (!blocks && !relative[axis] && axis != 1 && !reader.getString().substring(start, reader.getCursor()).contains(".")) {
        values[axis] += 0.5;
      }
    }
    return new Coordinates(values, relative);
  }
}
