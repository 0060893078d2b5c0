// Stand-in for Minecraft's writable registry.
package net.minecraft.core;

import com.google.common.collect.*;
import java.util.*;
import net.minecraft.resources.*;

public class MappedRegistry<T> implements Registry<T>, HolderLookup<T> {
  private final ResourceKey<? extends Registry<T>> key;
  private final BiMap<ResourceLocation, T> values = HashBiMap.create();

  public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
  public ResourceKey<? extends Registry<T>> key() { return key; }
  /**
   * Registering an id again silently replaces its value here; Minecraft rejects a duplicate key.
   */
  public void register(ResourceLocation id, T value) { values.put(id, value); }
  @Override public T get(ResourceLocation id) { return values.get(id); }
  @Override public ResourceLocation getKey(T value) { return values.inverse().get(value); }
  @Override public Set<ResourceLocation> keySet() { return values.keySet(); }
  @Override public Iterator<T> iterator() { return values.values().iterator(); }
}
