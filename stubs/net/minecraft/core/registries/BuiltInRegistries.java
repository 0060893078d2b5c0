// Stand-in for Minecraft's built-in registries.
package net.minecraft.core.registries;

import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class BuiltInRegistries {
  public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
  public static final MappedRegistry<Feature<?>> FEATURE = new MappedRegistry<>(Registries.FEATURE);

  static {
    // The blocks register themselves when their class initialises.
    Blocks.AIR.kind();
  }

  private BuiltInRegistries() {
  }

  /**
   * Only three registries, where Minecraft holds many more built-in ones.
   */
  public static List<MappedRegistry<?>> all() { return List.of(BLOCK, FEATURE, NeoForgeRegistries.ATTACHMENT_TYPES); }
}
