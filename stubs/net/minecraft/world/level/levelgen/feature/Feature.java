// Stand-in for Minecraft's world-gen feature; the host places every registered feature in each new chunk.
package net.minecraft.world.level.levelgen.feature;

public abstract class Feature<FC extends FeatureConfiguration> {
  public abstract boolean place(FeaturePlaceContext<FC> context);
}
