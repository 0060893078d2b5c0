// Stand-in for Minecraft's built-in registries.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class BuiltInRegistries {
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
    public static final MappedRegistry<Feature<?>> FEATURE = new MappedRegistry<>(Registries.FEATURE);

    static {
        Blocks.bootstrap();
    }

    private BuiltInRegistries() {
    }

    public static List<MappedRegistry<?>> all() {
        return List.of(BLOCK, FEATURE, NeoForgeRegistries.ATTACHMENT_TYPES);
    }
}
