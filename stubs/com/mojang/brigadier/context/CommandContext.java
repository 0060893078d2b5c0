// Stand-in for Brigadier's command context: the source and the parsed arguments of one node chain.
package com.mojang.brigadier.context;

import java.util.Map;

public record CommandContext<S>(S getSource, Map<String, Object> getArguments) {
  public <V> V getArgument(String name, Class<V> type) {
    if (!type.isInstance(getArguments.get(name))) {
      throw new IllegalArgumentException("No such argument '" + name + "' of " + type.getSimpleName() + " on this command");
    }
    return type.cast(getArguments.get(name));
  }
}
