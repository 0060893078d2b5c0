// Stand-in for Minecraft's player list.
package net.minecraft.server.players;

import com.google.gson.JsonParser;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.phys.Vec3;

public class PlayerList {
  private final MinecraftServer server;

  public PlayerList(MinecraftServer server) { this.server = server; }

  // A new player at the world spawn, then their saved data (none on a first join) and the chunks around them.
  public ServerPlayer placeNewPlayer() {
    ServerPlayer player = new ServerPlayer(server.overworld(), "Player");
    player.moveTo(Vec3.atBottomCenterOf(server.overworld().getSharedSpawnPos()), 0, 0);
    server.overworld().players().add(player);
    load(player);
    player.loadNearbyChunks();
    return player;
  }

  /**
   * Files are named by player name and hold JSON here, while Minecraft names them by UUID and
   * writes compressed NBT.
   */
  private Path file(ServerPlayer player) { return server.getServerDirectory().resolve("world/playerdata/" + player.getName() + ".json"); }

  // Applies the player's saved data, if any, and returns it; empty on a first join.
  public Optional<CompoundTag> load(ServerPlayer player) {
    if (!Files.exists(file(player))) { return Optional.empty(); }
    try {
      CompoundTag tag = CompoundTag.CODEC.decode(JsonParser.parseString(Files.readString(file(player))));
      // This host's tag numbers are ints, so position and rotation are kept as text.
      double[] at = Arrays.stream((tag.getString("Pos") + "," + tag.getString("Rotation")).split(",")).mapToDouble(Double::parseDouble).toArray();
      for (ServerLevel level : server.getAllLevels()) {
        if (level.dimension().location().toString().equals(tag.getString("Dimension"))) {
          player.teleportTo(level, at[0], at[1], at[2], (float) at[3], (float) at[4]);
        }
      }
      return Optional.of(tag);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Only position, rotation and dimension are saved here, while Minecraft saves the player's full
   * data.
   */
  public void save(ServerPlayer player) {
    CompoundTag tag = new CompoundTag();
    tag.putString("Pos", player.position().x() + "," + player.position().y() + "," + player.position().z());
    tag.putString("Rotation", player.getYRot() + "," + player.getXRot());
    tag.putString("Dimension", player.serverLevel().dimension().location().toString());
    try {
      Files.createDirectories(file(player).getParent());
      Files.writeString(file(player), CompoundTag.CODEC.encode(tag).toString());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
