// Stand-in for Minecraft's feature configuration.
package net.minecraft.world.level.levelgen.feature;

public interface FeatureConfiguration {
}
