// Stand-in for Minecraft's empty feature configuration.
package net.minecraft.world.level.levelgen.feature;

public final class NoneFeatureConfiguration implements FeatureConfiguration {
  public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
}
