// Stand-in for NeoForge's deferred registration.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.neoforged.bus.api.IEventBus;

@SuppressWarnings("unchecked")
public record DeferredRegister<T>(ResourceKey<? extends Registry<T>> key, String namespace, Map<DeferredHolder<T, ?>, Supplier<?>> entries) {
  public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) { return new DeferredRegister<>(key, namespace, new LinkedHashMap<>()); }
  /**
   * Unlike NeoForge, adding the same register to a second bus is not refused here.
   */
  public void register(IEventBus bus) { bus.addListener(RegisterEvent.class, this::onRegister); }

  /**
   * Unlike NeoForge, no error is raised for a duplicate name or for registering after
   * RegisterEvent.
   */
  public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
    DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
    entries.put(holder, supplier);
    return holder;
  }

  private void onRegister(RegisterEvent event) {
    if (event.getRegistry().key().equals(key)) {
      entries.forEach((holder, supplier) -> {
        T value = (T) supplier.get();
        ((MappedRegistry<T>) event.getRegistry()).register(holder.getId(), value);
        ((DeferredHolder<T, T>) holder).value = value;
      });
    }
  }
}
