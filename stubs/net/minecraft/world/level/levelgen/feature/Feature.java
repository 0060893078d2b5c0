// Stand-in for Minecraft's world-gen feature.
package net.minecraft.world.level.levelgen.feature;

public abstract class Feature<FC extends FeatureConfiguration> {
  public abstract boolean place(FeaturePlaceContext<FC> context);
}
