// Stand-in for Minecraft's block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.*;
import java.util.function.Function;

public record Property<T extends Comparable<T>>(String getName, List<T> getPossibleValues, Function<T, String> names) {
  @SuppressWarnings("unchecked")
  public String getName(Object value) { return names.apply((T) value); }
  public Optional<T> getValue(String text) { return getPossibleValues.stream().filter(value -> names.apply(value).equals(text)).findFirst(); }
}
