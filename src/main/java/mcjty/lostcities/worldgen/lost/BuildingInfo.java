/*
 * Decides, once per dimension and chunk, whether the chunk gets a building, which one, how each
 * floor is turned and which style palettes apply. Every choice comes from one Random seeded by the
 * world seed and the chunk coordinates, drawn in a fixed order, so the same world and chunk always
 * give the same result. getBuildingInfo caches the result per provider and chunk, and generation
 * reads the building, transforms and style palettes from it.
 */
package mcjty.lostcities.worldgen.lost;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.setup.CustomRegistries;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.cityassets.Building;
import mcjty.lostcities.worldgen.lost.cityassets.Palette;
import mcjty.lostcities.worldgen.lost.regassets.BuildingRE;
import mcjty.lostcities.worldgen.lost.regassets.StyleRE;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;

/**
 * What generation puts in one chunk: its building (if any), floors, transforms and style palettes,
 * all seeded from the world seed and the chunk.
 */
public class BuildingInfo {
    /**
     * Weak keys let a provider's whole chunk map go once nothing else references the provider; the
     * inner maps grow with every chunk asked for.
     */
    private static final Map<IDimensionInfo, Map<ChunkCoord, BuildingInfo>> CACHE = new WeakHashMap<>();

    public final ChunkCoord coord;
    public final IDimensionInfo provider;
    public final LostCityProfile profile;
    public final int waterLevel;
    /** One per floor of the building, none without a building. */
    public final List<Transform> transforms = new ArrayList<>();
    private final List<Palette> stylePalettes = new ArrayList<>();
    private final @Nullable Building building;

    private BuildingInfo(ChunkCoord coord, IDimensionInfo provider) {
        this.coord = coord;
        this.provider = provider;
        this.profile = provider.getProfile();
        this.waterLevel = profile.GROUNDLEVEL - profile.WATERLEVEL_OFFSET;
        // The draws below must stay in this order: chance, building, one turn per floor, style,
        // one palette per group; moving or adding a draw changes every later pick for the same
        // seed.
        Random random = new Random(provider.getSeed() ^ coord.chunkX() * 341873128712L ^ coord.chunkZ() * 132897987541L);
        RegistryAccess registries = provider.getWorld().registryAccess();
        Registry<BuildingRE> buildings = registries.registryOrThrow(CustomRegistries.BUILDING_REGISTRY_KEY);
        ResourceLocation id = random.nextDouble() < profile.BUILDING_CHANCE ? pick(buildings, random) : null;
        building = id == null ? null : new Building(buildings.get(id));
        if (building != null) {
            building.getFloors().forEach(floor -> transforms.add(Transform.values()[random.nextInt(4)]));
        }
        Registry<StyleRE> styles = registries.registryOrThrow(CustomRegistries.STYLE_REGISTRY_KEY);
        // The style is drawn whether or not a building was picked; pick throws on an empty
        // registry because nextInt rejects a zero bound.
        for (List<String> group : styles.get(pick(styles, random)).groups()) {
            stylePalettes.add(Palette.fromRegistry(provider.getWorld(), group.get(random.nextInt(group.size()))));
        }
    }

    // Sorted, so the pick does not depend on the order the datapack files were loaded in.
    private static ResourceLocation pick(Registry<?> registry, Random random) {
        List<ResourceLocation> ids = registry.keySet().stream().sorted(Comparator.comparing(ResourceLocation::toString)).toList();
        return ids.get(random.nextInt(ids.size()));
    }

    public static synchronized BuildingInfo getBuildingInfo(ChunkCoord coord, IDimensionInfo provider) {
        // Synchronized on the class, so concurrent callers share one instance per chunk and the
        // constructor runs once per key while it stays cached.
        return CACHE.computeIfAbsent(provider, key -> new HashMap<>()).computeIfAbsent(coord, key -> new BuildingInfo(key, provider));
    }

    /** One palette picked per style group, in group order. */
    public List<Palette> getSelectedStylePalettes() {
        // Returns the live list; computePalette only reads it and merges the palettes into a
        // palette of its own.
        return stylePalettes;
    }

    /** The chunk's building, or null. */
    public @Nullable Building getPaletteBuilding() {
        return building;
    }
}
