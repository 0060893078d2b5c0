// Stand-in for NeoForge's datapack registry event.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;
import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public abstract class DataPackRegistryEvent extends Event {
  public static class NewRegistry extends DataPackRegistryEvent {
    public final Map<ResourceKey<? extends Registry<?>>, Codec<?>> registries = new LinkedHashMap<>();

    public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec) { registries.put(key, codec); }
  }
}
