// Stand-in for Minecraft's dedicated server loop.
package net.minecraft.server;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.*;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.*;

public final class ConsoleServer {
  private static final String MOD_CLASS = "mcjty.lostcities.LostCities";
  private static Map<ResourceKey<? extends Registry<?>>, Codec<?>> datapackRegistries;

  private ConsoleServer() {
  }

  public static void main(String[] args) throws IOException {
    MinecraftServer server = startServer(Path.of(args.length > 0 ? args[0] : "run"));
    ServerPlayer player = join(server);
    BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line = input.readLine(); line != null; line = input.readLine()) {
      if (!line.isBlank()) {
        System.out.println("> " + line);
        run(server, player, line).forEach(System.out::println);
      }
    }
    server.save();
    System.out.println("Saved the world in " + server.getServerDirectory());
  }

  // Constructs the mod once per JVM, then creates the world of the game directory.
  public static synchronized MinecraftServer startServer(Path gameDir) throws IOException {
    FMLPaths.setGameDir(gameDir);
    if (datapackRegistries == null) {
      IEventBus modBus = BusBuilder.builder().build();
      try {
        Class<?> mod = Class.forName(MOD_CLASS, true, Thread.currentThread().getContextClassLoader());
        if (!mod.isAnnotationPresent(Mod.class)) { throw new IllegalStateException(MOD_CLASS + " is not a @Mod class"); }
        mod.getConstructor(IEventBus.class).newInstance(modBus);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Could not construct " + MOD_CLASS, e);
      }
      BuiltInRegistries.all().forEach(registry -> modBus.post(new RegisterEvent(registry)));
      datapackRegistries = modBus.post(new DataPackRegistryEvent.NewRegistry()).registries;
    }
    Properties settings = new Properties();
    if (Files.exists(gameDir.resolve("server.properties"))) { settings.load(Files.newBufferedReader(gameDir.resolve("server.properties"))); }
    int height = Integer.parseInt(settings.getProperty("terrain-height", "64"));
    String[] spawn = settings.getProperty("spawn", "0," + height + ",0").split(",");
    RegistryAccess registries = new RegistryAccess();
    for (Map.Entry<ResourceKey<? extends Registry<?>>, Codec<?>> entry : datapackRegistries.entrySet()) {
      registries.add(loadDatapackRegistry(entry.getKey(), entry.getValue()));
    }
    MinecraftServer server = new MinecraftServer(gameDir, registries, Long.parseLong(settings.getProperty("seed", "12345")), height,
        new BlockPos(Integer.parseInt(spawn[0].trim()), Integer.parseInt(spawn[1].trim()), Integer.parseInt(spawn[2].trim())));
    NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), new CommandBuildContext(registries)));
    return server;
  }

  // Entries from data/<namespace>/<registry path>/<name>.json in the class path's folders.
  private static <T> MappedRegistry<T> loadDatapackRegistry(ResourceKey<? extends Registry<?>> key, Codec<T> codec) throws IOException {
    @SuppressWarnings("unchecked")
    MappedRegistry<T> registry = new MappedRegistry<>((ResourceKey<? extends Registry<T>>) key);
    String folder = "/" + key.location().getPath() + "/";
    for (URL root : Collections.list(Thread.currentThread().getContextClassLoader().getResources("data"))) {
      Path data = Path.of(root.getPath());
      // Only class-path folders are read and data inside jars is skipped, whereas the game also
      // loads datapack files from mod jars.
      try (Stream<Path> files = root.getProtocol().equals("file") ? Files.walk(data) : Stream.empty()) {
        for (Path path : files.sorted().toList()) {
          String name = data.relativize(path).toString();
          int at = name.indexOf(folder);
          if (name.endsWith(".json") && at > 0 && at == name.indexOf('/')) {
            registry.register(ResourceLocation.fromNamespaceAndPath(name.substring(0, at), name.substring(at + folder.length(), name.length() - 5)),
                codec.decode(JsonParser.parseString(Files.readString(path))));
          }
        }
      }
    }
    return registry;
  }

  // Loads every level's spawn area, then places the player at the world spawn, loads their saved data (a first join has none) and the chunks around them.
  public static ServerPlayer join(MinecraftServer server) {
    server.getAllLevels().forEach(level -> level.loadChunksAround(level.getSharedSpawnPos()));
    ServerPlayer player = server.getPlayerList().placeNewPlayer();
    System.out.println("Player " + player.getName() + " joined at " + player.position() + " in " + player.serverLevel().dimension().location());
    return player;
  }

  // Runs one command as the player: feedback lines, failures marked, then each click event's suggested command.
  public static List<String> run(MinecraftServer server, ServerPlayer player, String command) {
    List<String> lines = new ArrayList<>();
    server.getCommands().performPrefixedCommand(player.createCommandSourceStack((message, failure) -> {
      lines.add((failure ? "FAILED: " : "") + message.getString());
      addClicks(message, lines);
    }), command);
    return lines;
  }

  private static void addClicks(Component message, List<String> lines) {
    if (message.getStyle().getClickEvent() != null) {
      lines.add("    " + message.getString().strip() + " -> " + message.getStyle().getClickEvent().getValue());
    }
    message.getSiblings().forEach(sibling -> addClicks(sibling, lines));
  }
}
