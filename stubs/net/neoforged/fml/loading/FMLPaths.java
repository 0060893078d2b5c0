// Stand-in for NeoForge's well-known paths; the host sets the game directory at start.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
  GAMEDIR;

  private Path path = Path.of(".");

  public Path get() {
    return path;
  }

  public static void setGameDir(Path gameDir) {
    GAMEDIR.path = gameDir.toAbsolutePath().normalize();
  }
}
