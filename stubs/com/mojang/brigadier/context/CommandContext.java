// Stand-in for Brigadier's command context.
package com.mojang.brigadier.context;

import java.util.Map;

public record CommandContext<S>(S getSource, Map<String, Object> getArguments) {
  public <V> V getArgument(String name, Class<V> type) {
    // Primitive classes never match here; Brigadier maps them to wrappers.
    if (!type.isInstance(getArguments.get(name))) {
      throw new IllegalArgumentException("No such argument '" + name + "' of " + type.getSimpleName() + " on this command");
    }
    return type.cast(getArguments.get(name));
  }
}
