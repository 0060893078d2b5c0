// Stand-in for NeoForge's FML transforming class loader.
package net.neoforged.fml.loading.mixin;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.util.*;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.*;

public class TransformingClassLoader extends URLClassLoader {
  private static final List<String> TRANSFORMED = List.of("net.minecraft.", "mcjty.", "com.mojang.", "net.neoforged.neoforge.", "net.neoforged.fml.");
  static TransformingClassLoader instance;

  private TransformingClassLoader(URL[] urls, ClassLoader parent) { super("lostcities-transforming", urls, parent); }

  @Override
  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    // Names in this loader's own package, or outside the listed prefixes, go to the parent loader
    // untransformed.
    if (name.startsWith(getClass().getPackageName()) || TRANSFORMED.stream().noneMatch(name::startsWith)) { return super.loadClass(name, resolve); }
    synchronized (getClassLoadingLock(name)) {
      Class<?> loaded = findLoadedClass(name);
      if (loaded != null) {
        return loaded;
      }
      URL url = Objects.requireNonNullElse(findResource(name.replace('.', '/') + ".class"), getParent().getResource(name.replace('.', '/') + ".class"));
      if (url == null) {
        throw new ClassNotFoundException(name);
      }
      try (InputStream in = url.openStream()) {
        // Only the Mixin transformer touches the bytes; no other class transformers run in this
        // stub.
        byte[] bytes = HostMixinService.transformer().transformClassBytes(name, name, in.readAllBytes());
        return defineClass(name, bytes, 0, bytes.length);
      } catch (IOException e) {
        throw new ClassNotFoundException(name, e);
      }
    }
  }

  /** Under `mvn exec:java` the class path is the plugin's URLClassLoader, else java.class.path. */
  public static void launch(String mainClass, String[] args) throws Throwable {
    MixinBootstrap.init();
    Mixins.addConfiguration("lostcities.mixins.json");
    // Mixin only lets its launch agents change phase, so the phase is reached reflectively, as other hosts do.
    Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
    gotoPhase.setAccessible(true);
    gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
    gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
    ClassLoader current = Thread.currentThread().getContextClassLoader();
    Set<URL> urls = new LinkedHashSet<>(current instanceof URLClassLoader loader ? List.of(loader.getURLs()) : List.of());
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) { urls.add(new File(entry).toURI().toURL()); }
    instance = new TransformingClassLoader(urls.toArray(URL[]::new), current);
    Thread.currentThread().setContextClassLoader(instance);
    try {
      Class.forName(mainClass, true, instance).getMethod("main", String[].class).invoke(null, (Object) args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
