// Stand-in for Minecraft's parsed block argument.
package net.minecraft.commands.arguments.blocks;

import net.minecraft.world.level.block.state.BlockState;

public record BlockInput(BlockState getState) {
}
