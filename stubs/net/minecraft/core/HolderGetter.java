// Stand-in for Minecraft's lookup of registry entries by id.
package net.minecraft.core;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public interface HolderGetter<T> {
    @Nullable
    T get(@Nullable ResourceLocation id);
}
