// Stand-in for NeoForge's FML mixin service.
package net.neoforged.fml.loading.mixin;

import java.io.InputStream;
import java.net.URL;
import java.util.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.MixinEnvironment.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class HostMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, ITransformerProvider {
  private static IMixinTransformer transformer;

  // Mixin allows one transformer per process, so it is made once, on first use.
  static synchronized IMixinTransformer transformer() {
    if (transformer == null) {
      transformer = ((HostMixinService) MixinService.getService()).getInternal(IMixinTransformerFactory.class).createTransformer();
    }
    return transformer;
  }

  private static ClassLoader loader() { return Objects.requireNonNullElse(TransformingClassLoader.instance, HostMixinService.class.getClassLoader()); }
  @Override public String getName() { return "HostMixinService"; }
  @Override public boolean isValid() { return true; }
  @Override public IClassProvider getClassProvider() { return this; }
  @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
  @Override public ITransformerProvider getTransformerProvider() { return this; }
  /**
   * No class tracker or audit trail is given: both getters return null.
   */
  @Override public IClassTracker getClassTracker() { return null; }
  @Override public IMixinAuditTrail getAuditTrail() { return null; }
  @Override public Collection<String> getPlatformAgents() { return List.of(); }
  @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual("lostcities"); }
  @Override public InputStream getResourceAsStream(String name) { return loader().getResourceAsStream(name); }
  @Override public CompatibilityLevel getMaxCompatibilityLevel() { return CompatibilityLevel.JAVA_22; }
  @Override public URL[] getClassPath() { return new URL[0]; }
  @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
  @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, loader()); }
  @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return findClass(name, initialize); }
  @Override public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true); }
  @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException { return getClassNode(name, runTransformers, 0); }
  /**
   * No transformers are listed here, and exclusions passed to addTransformerExclusion are ignored.
   */
  @Override public Collection<ITransformer> getTransformers() { return List.of(); }
  @Override public Collection<ITransformer> getDelegatedTransformers() { return List.of(); }
  @Override public void addTransformerExclusion(String name) { }

  @Override
  public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
    try (InputStream in = loader().getResourceAsStream(name.replace('.', '/') + ".class")) {
      ClassNode node = new ClassNode();
      new ClassReader(Objects.requireNonNull(in, name).readAllBytes()).accept(node, readerFlags);
      return node;
    } catch (Exception e) {
      throw new ClassNotFoundException(name, e);
    }
  }
}
