/*
 * Turns the asset names used in data files into resource locations, supplying this mod's namespace
 * when a name has none.
 */
package mcjty.lostcities.worldgen.lost.regassets.data;

import mcjty.lostcities.LostCities;

import net.minecraft.resources.ResourceLocation;

public final class DataTools {
    private DataTools() {
    }

    /** A name without a namespace belongs to this mod. */
    public static ResourceLocation fromName(String name) {
        // The test is only whether a colon appears, so "house_ground" becomes a location in
        // LostCities.MODID while "minecraft:stone" is parsed with its own namespace.
        return name.indexOf(':') < 0 ? ResourceLocation.fromNamespaceAndPath(LostCities.MODID, name) : ResourceLocation.parse(name);
    }
}
