/*
 * Name and size of a part, in cells and slices.
 */
package mcjty.lostcities.worldgen.lost.cityassets;

public interface IBuildingPart {
    String getName();

    int getXSize();

    int getZSize();

    int getSliceCount();
}
