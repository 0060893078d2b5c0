/*
 * Lets a building hand generation its local palette layer, resolved for a given server level.
 */
package mcjty.lostcities.api;

import mcjty.lostcities.worldgen.lost.cityassets.Palette;

import net.minecraft.server.level.ServerLevel;

public interface ILostCityBuilding {
    /** The building's own palette layer, or null when it has none. */
    Palette getLocalPalette(ServerLevel level);
}
