// Stand-in for NeoForge's FML mixin service: hosts the real Mixin library inside TransformingClassLoader.
package net.neoforged.fml.loading.mixin;

import java.io.*;
import java.net.URL;
import java.util.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.logging.*;
import org.spongepowered.asm.mixin.MixinEnvironment.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.ReEntranceLock;

public class HostMixinService implements IMixinService, IClassProvider, IClassBytecodeProvider, ITransformerProvider {
  private static IMixinTransformerFactory factory;
  private static IMixinTransformer transformer;
  private final ReEntranceLock lock = new ReEntranceLock(1);
  private final IContainerHandle container = new ContainerHandleVirtual("lostcities");

  // Mixin allows one transformer per process, so it is made once, on first use.
  static synchronized IMixinTransformer transformer() {
    if (transformer == null) {
      if (factory == null) {
        throw new IllegalStateException("Mixin was not bootstrapped");
      }
      transformer = factory.createTransformer();
    }
    return transformer;
  }

  private static ClassLoader loader() {
    ClassLoader game = TransformingClassLoader.instance;
    return game != null ? game : HostMixinService.class.getClassLoader();
  }

  @Override public String getName() { return "HostMixinService"; }
  @Override public boolean isValid() { return true; }
  @Override public void prepare() { }
  @Override public Phase getInitialPhase() { return Phase.PREINIT; }

  @Override
  public void offer(IMixinInternal internal) {
    if (internal instanceof IMixinTransformerFactory f) {
      factory = f;
    }
  }

  @Override public void init() { }
  @Override public void beginPhase() { }
  @Override public void checkEnv(Object bootSource) { }
  @Override public ReEntranceLock getReEntranceLock() { return lock; }
  @Override public IClassProvider getClassProvider() { return this; }
  @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
  @Override public ITransformerProvider getTransformerProvider() { return this; }
  @Override public IClassTracker getClassTracker() { return null; }
  @Override public IMixinAuditTrail getAuditTrail() { return null; }
  @Override public Collection<String> getPlatformAgents() { return List.of(); }
  @Override public IContainerHandle getPrimaryContainer() { return container; }
  @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
  @Override public InputStream getResourceAsStream(String name) { return loader().getResourceAsStream(name); }
  @Override public String getSideName() { return "SERVER"; }
  @Override public CompatibilityLevel getMinCompatibilityLevel() { return CompatibilityLevel.JAVA_8; }
  @Override public CompatibilityLevel getMaxCompatibilityLevel() { return CompatibilityLevel.JAVA_22; }
  @Override public ILogger getLogger(String name) { return new LoggerAdapterConsole(name); }

  @Override public URL[] getClassPath() { return new URL[0]; }
  @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
  @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
    return Class.forName(name, initialize, loader());
  }
  @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
    return Class.forName(name, initialize, HostMixinService.class.getClassLoader());
  }

  @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }
  @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
    return getClassNode(name, runTransformers, 0);
  }
  @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
    String path = name.replace('.', '/') + ".class";
    try (InputStream in = loader().getResourceAsStream(path)) {
      if (in == null) {
        throw new ClassNotFoundException(name);
      }
      ClassNode node = new ClassNode();
      new ClassReader(in.readAllBytes()).accept(node, readerFlags);
      return node;
    }
  }

  @Override public Collection<ITransformer> getTransformers() { return List.of(); }
  @Override public Collection<ITransformer> getDelegatedTransformers() { return List.of(); }
  @Override public void addTransformerExclusion(String name) { }
}
