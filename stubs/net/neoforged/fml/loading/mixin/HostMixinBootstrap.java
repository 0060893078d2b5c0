// Stand-in for NeoForge's FML mixin service bootstrap.
package net.neoforged.fml.loading.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class HostMixinBootstrap implements IMixinServiceBootstrap {
  @Override public String getName() { return "HostMixinBootstrap"; }
  @Override public String getServiceClassName() { return HostMixinService.class.getName(); }
  @Override public void bootstrap() { }
}
