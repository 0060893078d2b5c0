// Stand-in for Minecraft's lookup of registry entries by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface HolderGetter<T> {
  /**
   * Minecraft's version takes a ResourceKey and returns an Optional holder instead.
   */
  T get(ResourceLocation id);
}
