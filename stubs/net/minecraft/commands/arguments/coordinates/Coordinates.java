// Stand-in for Minecraft's parsed coordinates, absolute or relative (~) to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public record Coordinates(double x, double y, double z, boolean relativeX, boolean relativeY, boolean relativeZ) {
    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 origin = source.getPosition();
        return new Vec3(relativeX ? origin.x() + x : x, relativeY ? origin.y() + y : y, relativeZ ? origin.z() + z : z);
    }

    public BlockPos getBlockPos(CommandSourceStack source) {
        return BlockPos.containing(getPosition(source));
    }

    static Coordinates parse(StringReader reader, boolean integers) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int axis = 0; axis < 3; axis++) {
            if (axis > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    throw reader.error("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            relative[axis] = reader.canRead() && reader.peek() == '~';
            if (relative[axis]) {
                reader.skip();
                values[axis] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else {
                int start = reader.getCursor();
                values[axis] = integers ? reader.readInt() : reader.readDouble();
                // A whole block coordinate names the block's centre horizontally, as Minecraft does.
                if (!integers && axis != 1 && !reader.getString().substring(start, reader.getCursor()).contains(".")) {
                    values[axis] += 0.5;
                }
            }
        }
        return new Coordinates(values[0], values[1], values[2], relative[0], relative[1], relative[2]);
    }
}
