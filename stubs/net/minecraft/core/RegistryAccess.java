// Stand-in for Minecraft's access to built-in and datapack registries.
package net.minecraft.core;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
  private final Map<ResourceKey<?>, MappedRegistry<?>> registries = new HashMap<>();

  public RegistryAccess() { BuiltInRegistries.all().forEach(this::add); }
  /**
   * Minecraft's RegistryAccess is an interface with no such method.
   */
  public void add(MappedRegistry<?> registry) { registries.put(registry.key(), registry); }

  @Override
  @SuppressWarnings("unchecked")
  public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
    Registry<T> registry = (Registry<T>) registries.get(key);
    if (registry == null) {
      throw new IllegalStateException("Missing registry: " + key);
    }
    return registry;
  }
}
