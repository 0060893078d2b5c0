/*
 * Holds one palette layer as a map from symbol to entry, built from a palette asset or filled by
 * merging other layers. Each asset entry becomes a PE whose blocks are a single state, a weight
 * map or the symbol it copies. Its info is kept only when it carries something for generation.
 * CompiledPalette later turns these entries into weights.
 */
package mcjty.lostcities.worldgen.lost.cityassets;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import mcjty.lostcities.setup.CustomRegistries;
import mcjty.lostcities.varia.Tools;
import mcjty.lostcities.worldgen.lost.regassets.PaletteRE;
import mcjty.lostcities.worldgen.lost.regassets.data.BlockEntry;
import mcjty.lostcities.worldgen.lost.regassets.data.DataTools;
import mcjty.lostcities.worldgen.lost.regassets.data.PaletteEntry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One palette layer: symbol to blocks and generation info.
 */
public class Palette {
    /**
     * Blocks is a BlockState for a single block, a Map of state to raw weight for weighted or
     * variant choices, or a String naming the symbol it copies (frompalette).
     */
    public record PE(Object blocks, @Nullable Info info) {
    }

    /**
     * Mob and loot are filled in at generation (placement hooks); the tag is loaded into the
     * block entity.
     */
    public record Info(@Nullable String mobId, @Nullable String loot, boolean isTorch, @Nullable CompoundTag tag) {
        public boolean hasPlacementHook() {
            return mobId != null || loot != null;
        }

        public @Nullable CompoundTag blockEntityTag() {
            return tag;
        }

        public boolean isSpecial() {
            // Entries without mob, loot, torch flag or tag are not special and get null info.
            return hasPlacementHook() || isTorch || tag != null;
        }
    }

    private final @Nullable String id;
    /**
     * Linked so symbols keep their asset order; a repeated symbol replaces the earlier entry but
     * keeps the first one's position.
     */
    private final Map<Character, PE> palette = new LinkedHashMap<>();

    public Palette(@Nullable String id) {
        this.id = id;
    }

    public Palette(PaletteRE asset) {
        this(asset.getRegistryName() == null ? null : asset.getRegistryName().toString());
        for (PaletteEntry entry : asset.getPaletteEntries()) {
            // Only the first character of chr is used as the symbol.
            palette.put(entry.getChr().charAt(0), new PE(blocks(entry), info(entry)));
        }
    }

    private static Object blocks(PaletteEntry entry) {
        // block wins over frompalette, which wins over variant and blocks.
        if (entry.block().isPresent()) {
            return Tools.stringToState(entry.block().get());
        }
        if (entry.frompalette().isPresent()) {
            return entry.frompalette().get();
        }
        Map<BlockState, Integer> weights = new LinkedHashMap<>();
        // Each variant counts 1 and repeated states add up, and blocks entries add their random
        // weight: variant [a, a, b] gives a:2, b:1.
        entry.variant().ifPresent(states -> states.forEach(state -> weights.merge(Tools.stringToState(state), 1, Integer::sum)));
        for (BlockEntry choice : entry.blocks().orElse(List.of())) {
            weights.merge(Tools.stringToState(choice.block()), choice.random(), Integer::sum);
        }
        if (weights.isEmpty()) {
            // An entry with neither kind of choice is rejected here rather than at the first pick.
            throw new IllegalArgumentException("Palette symbol '" + entry.getChr() + "' has no blocks");
        }
        return weights;
    }

    private static @Nullable Info info(PaletteEntry entry) {
        Info info = new Info(entry.getMob(), entry.getLoot(), Boolean.TRUE.equals(entry.getTorch()), entry.getTag());
        // Null info lets a frompalette copy in CompiledPalette inherit the source symbol's info.
        return info.isSpecial() ? info : null;
    }

    /** The named palette of the datapacks. */
    public static Palette fromRegistry(ServerLevel level, String name) {
        ResourceLocation id = DataTools.fromName(name);
        PaletteRE palette = level.registryAccess().registryOrThrow(CustomRegistries.PALETTE_REGISTRY_KEY).get(id);
        if (palette == null) {
            throw new IllegalArgumentException("Palette " + id + " is missing from the active datapacks.");
        }
        // The registry name is set on the asset before wrapping, so the palette's id is the name
        // that was looked up.
        return new Palette(palette.setRegistryName(id));
    }

    public @Nullable String getId() {
        return id;
    }

    public Map<Character, PE> getPalette() {
        return palette;
    }

    /** Entries of the other palette replace this one's. */
    public Palette merge(Palette other) {
        // Later merges win per symbol, and merged entries are shared rather than copied.
        palette.putAll(other.palette);
        return this;
    }
}
