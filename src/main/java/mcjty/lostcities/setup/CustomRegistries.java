/*
 * Declares four datapack registry keys in the lostcities namespace. When NeoForge asks for new
 * registries, each is registered with the codec that decodes its JSON entries.
 */
package mcjty.lostcities.setup;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.worldgen.lost.regassets.BuildingPartRE;
import mcjty.lostcities.worldgen.lost.regassets.BuildingRE;
import mcjty.lostcities.worldgen.lost.regassets.PaletteRE;
import mcjty.lostcities.worldgen.lost.regassets.StyleRE;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * Datapack registries: entries load from data/<namespace>/<registry path>/*.json.
 */
public final class CustomRegistries {
    public static final ResourceKey<Registry<BuildingPartRE>> PART_REGISTRY_KEY = key("parts");
    public static final ResourceKey<Registry<PaletteRE>> PALETTE_REGISTRY_KEY = key("palettes");
    public static final ResourceKey<Registry<BuildingRE>> BUILDING_REGISTRY_KEY = key("buildings");
    public static final ResourceKey<Registry<StyleRE>> STYLE_REGISTRY_KEY = key("styles");

    private CustomRegistries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String path) {
        // For example, "parts" gives the registry id lostcities:parts.
        return ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath(LostCities.MODID, path));
    }

    public static void onNewRegistry(DataPackRegistryEvent.NewRegistry event) {
        // Only a data codec is given, so these registries load on the server and are not synced to
        // clients. PartUpdater reads the parts registry through PART_REGISTRY_KEY.
        event.dataPackRegistry(PART_REGISTRY_KEY, BuildingPartRE.CODEC);
        event.dataPackRegistry(PALETTE_REGISTRY_KEY, PaletteRE.CODEC);
        event.dataPackRegistry(BUILDING_REGISTRY_KEY, BuildingRE.CODEC);
        event.dataPackRegistry(STYLE_REGISTRY_KEY, StyleRE.CODEC);
    }
}
