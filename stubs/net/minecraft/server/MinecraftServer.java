// Stand-in for Minecraft's server.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.commands.Commands;
import net.minecraft.core.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
  private final Path gameDirectory;
  private final RegistryAccess registryAccess;
  private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
  private final PlayerList playerList;
  private final Commands commands;

  public MinecraftServer(Path gameDirectory, RegistryAccess registryAccess, long seed, int terrainHeight, BlockPos spawn) {
    this.gameDirectory = gameDirectory;
    this.registryAccess = registryAccess;
    // Only these two dimensions exist here; Minecraft also creates the End.
    levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, seed, -64, 320, terrainHeight, spawn));
    levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, seed, 0, 256, terrainHeight, spawn));
    this.playerList = new PlayerList(this);
    this.commands = new Commands(registryAccess);
  }

  public Path getServerDirectory() { return gameDirectory; }

  public Path getLevelDirectory(ResourceKey<Level> dimension) {
    return gameDirectory.resolve("world").resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath());
  }

  public RegistryAccess registryAccess() { return registryAccess; }
  public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

  @Nullable
  public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
  public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
  public PlayerList getPlayerList() { return playerList; }
  public Commands getCommands() { return commands; }

  // Saves every level's chunks and saved data, and the player's data.
  public void save() {
    for (ServerLevel level : levels.values()) {
      level.save();
      level.players().forEach(playerList::save);
    }
  }
}
