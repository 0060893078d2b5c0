// Stand-in for the launcher blackboard that Mixin keeps its global properties in.
package net.neoforged.fml.loading.mixin;

import java.util.*;
import org.spongepowered.asm.service.*;

public class HostGlobalProperties implements IGlobalPropertyService {
  private record Key(String name) implements IPropertyKey { }

  /**
   * Properties live only in this in-memory map.
   */
  private final Map<IPropertyKey, Object> values = new HashMap<>();

  @Override public IPropertyKey resolveKey(String name) { return new Key(name); }

  @SuppressWarnings("unchecked")
  @Override public <T> T getProperty(IPropertyKey key) { return (T) values.get(key); }
  @Override public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }

  @SuppressWarnings("unchecked")
  @Override public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) values.getOrDefault(key, defaultValue); }

  @Override public String getPropertyString(IPropertyKey key, String defaultValue) {
    Object value = values.get(key);
    return value != null ? value.toString() : defaultValue;
  }
}
