// Stand-in for Minecraft's registry lookups.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
  interface Provider {
    <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key);

    @SuppressWarnings("unchecked")
    default <T> HolderLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) { return (HolderLookup<T>) registryOrThrow(key); }
  }
}
