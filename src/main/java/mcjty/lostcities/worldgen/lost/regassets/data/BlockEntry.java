package mcjty.lostcities.worldgen.lost.regassets.data;

/**
 * One weighted choice of a palette symbol: random is its weight.
 */
public record BlockEntry(int random, String block) {
}
