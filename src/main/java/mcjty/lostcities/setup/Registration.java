/*
 * Holds the mod's deferred registers for the world-gen feature and the chunk attachment type.
 * register must be attached to the mod event bus during construction for either entry to exist.
 */
package mcjty.lostcities.setup;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.editor.ChunkPartData;
import mcjty.lostcities.worldgen.LostCityFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Registration {
    private static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE, LostCities.MODID);
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, LostCities.MODID);

    /**
     * Registered as lostcities:lostcity and built by LostCityFeature's no-argument constructor.
     */
    public static final DeferredHolder<Feature<?>, LostCityFeature> LOSTCITY_FEATURE =
            FEATURES.register("lostcity", LostCityFeature::new);

    // Chunk part data is only ever set by generation, so there is no default to create.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ChunkPartData>> CHUNK_PART_DATA =
            ATTACHMENT_TYPES.register("chunk_part_data", () -> AttachmentType.<ChunkPartData>builder(() -> {
                // Because the default supplier throws, reading this attachment from a chunk that
                // generation never gave one fails, so check for its presence first.
                throw new IllegalStateException("Chunk part data is attached by generation only");
            }).serialize(ChunkPartData.CODEC).build());

    private Registration() {
    }

    public static void register(IEventBus bus) {
        // Both registers must be on the bus before the registry events fire, which the mod
        // constructor ensures by calling this first.
        FEATURES.register(bus);
        ATTACHMENT_TYPES.register(bus);
    }
}
