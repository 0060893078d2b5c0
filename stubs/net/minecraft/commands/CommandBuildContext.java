// Stand-in for Minecraft's registries available while commands are built.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public record CommandBuildContext(HolderLookup.Provider registries) {
}
