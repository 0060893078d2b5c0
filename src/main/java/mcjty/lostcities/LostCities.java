/*
 * Mod entry point that wires everything in its constructor. Feature and attachment registration
 * and the datapack registries go on the mod event bus, while command registration and chunk
 * loading are hooked on the game event bus, so they run each time the server builds commands or
 * loads a chunk.
 */
package mcjty.lostcities;

import mcjty.lostcities.commands.ModCommands;
import mcjty.lostcities.editor.ChunkPartData;
import mcjty.lostcities.setup.CustomRegistries;
import mcjty.lostcities.setup.Registration;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(LostCities.MODID)
public class LostCities {
    public static final String MODID = "lostcities";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    public LostCities(IEventBus bus) {
        Registration.register(bus);
        bus.addListener(DataPackRegistryEvent.NewRegistry.class, CustomRegistries::onNewRegistry);
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class,
                event -> ModCommands.register(event.getDispatcher(), event.getBuildContext()));
        // Captures the edit-mode baseline of every chunk that loads on the server.
        NeoForge.EVENT_BUS.addListener(ChunkEvent.Load.class, event -> {
            // Only full chunks of server levels qualify. Proto chunks still being generated and
            // client-side chunks fail one of the two pattern tests and are skipped.
            if (event.getChunk() instanceof LevelChunk chunk && chunk.getLevel() instanceof ServerLevel) {
                ChunkPartData.onChunkLoad(chunk);
            }
        });
    }
}
