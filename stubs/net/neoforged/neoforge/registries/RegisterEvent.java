// Stand-in for NeoForge's registry event, posted on the mod bus once for each built-in registry.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
  private final MappedRegistry<?> registry;

  public RegisterEvent(MappedRegistry<?> registry) { this.registry = registry; }
  public MappedRegistry<?> getRegistry() { return registry; }
}
