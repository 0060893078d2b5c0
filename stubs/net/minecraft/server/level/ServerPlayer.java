// Stand-in for Minecraft's server player.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.*;
import java.util.function.BiConsumer;

public class ServerPlayer {

  private final String name;
  private ServerLevel level;
  private Vec3 position = new Vec3(0, 0, 0);
  private float yRot;
  private float xRot;

  public ServerPlayer(ServerLevel level, String name) {
    this.level = level;
    this.name = name;
  }

  public String getName() { return name; }
  public ServerLevel serverLevel() { return level; }
  public Vec3 position() { return position; }
  public BlockPos blockPosition() { return BlockPos.containing(position); }
  public float getYRot() { return yRot; }
  public float getXRot() { return xRot; }

  public void moveTo(Vec3 pos, float newYRot, float newXRot) {
    position = pos;
    yRot = newYRot;
    xRot = newXRot;
  }

  public void teleportTo(ServerLevel target, double x, double y, double z, float newYRot, float newXRot) {
    if (target != level) {
      level.players().remove(this);
      target.players().add(this);
      level = target;
    }
    moveTo(new Vec3(x, y, z), newYRot, newXRot);
    loadNearbyChunks();
  }

  public void loadNearbyChunks() { level.loadChunksAround(blockPosition()); }

  // Marches the look ray from the eyes in small steps; fluids stop it only when asked.
  public HitResult pick(double distance, float partialTicks, boolean hitFluids) {
    double yaw = Math.toRadians(yRot);
    double pitch = Math.toRadians(xRot);
    Vec3 direction = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    Vec3 eye = position.add(0, 1.62, 0);
    for (double travelled = 0; travelled <= distance; travelled += 0.01) {
      Vec3 point = eye.add(direction.x() * travelled, direction.y() * travelled, direction.z() * travelled);
      BlockPos pos = BlockPos.containing(point);
      if (level.isOutsideBuildHeight(pos)) { continue; }
      var state = level.getBlockState(pos);
      if (!state.isAir() && (hitFluids || state.getFluidState().isEmpty())) { return new BlockHitResult(pos, false); }
    }
    return new BlockHitResult(BlockPos.containing(eye.add(direction.x() * distance, direction.y() * distance, direction.z() * distance)), true);
  }

  public CommandSourceStack createCommandSourceStack(BiConsumer<Component, Boolean> feedback) {
    // Permission level 4 is fixed here, while Minecraft uses the player's own operator level.
    return new CommandSourceStack(this, level, position, 4, feedback);
  }
}
