// Stand-in for NeoForge's FML transforming class loader: loads game and mod classes through the Mixin transformer.
package net.neoforged.fml.loading.mixin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashSet;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class TransformingClassLoader extends URLClassLoader {
    private static final String[] TRANSFORMED = {
            "net.minecraft.", "mcjty.", "com.mojang.", "net.neoforged.neoforge.", "net.neoforged.fml."};
    private static final String OWN_PACKAGE = "net.neoforged.fml.loading.mixin.";

    private static volatile TransformingClassLoader instance;

    static {
        ClassLoader.registerAsParallelCapable();
    }

    public TransformingClassLoader(URL[] urls, ClassLoader parent) {
        super("lostcities-transforming", urls, parent);
    }

    static TransformingClassLoader instance() {
        return instance;
    }

    static boolean isTransformed(String name) {
        if (name.startsWith(OWN_PACKAGE)) {
            return false;
        }
        for (String prefix : TRANSFORMED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isTransformed(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = defineTransformed(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    private Class<?> defineTransformed(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        if (url == null) {
            url = getParent().getResource(path);
        }
        if (url == null) {
            throw new ClassNotFoundException(name);
        }
        byte[] bytes;
        try (InputStream in = url.openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        bytes = HostMixinService.transformer().transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length);
    }

    private static URL[] classPath(ClassLoader current) {
        Set<URL> urls = new LinkedHashSet<>();
        // Under `mvn exec:java` the project classpath lives in the plugin's URLClassLoader, not java.class.path.
        if (current instanceof URLClassLoader u) {
            urls.addAll(java.util.List.of(u.getURLs()));
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                try {
                    urls.add(new File(entry).toURI().toURL());
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException(entry, e);
                }
            }
        }
        return urls.toArray(new URL[0]);
    }

    public static void launch(String mainClass, String[] args) {
        MixinBootstrap.init();
        Mixins.addConfiguration("lostcities.mixins.json");
        gotoDefaultPhase();

        ClassLoader current = Thread.currentThread().getContextClassLoader();
        if (current == null) {
            current = TransformingClassLoader.class.getClassLoader();
        }
        TransformingClassLoader loader = new TransformingClassLoader(classPath(current), current);
        instance = loader;
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Method main = Class.forName(mainClass, true, loader).getMethod("main", String[].class);
            main.invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) {
                throw r;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start " + mainClass, e);
        }
    }

    // Mixin only exposes the phase change to its launch agents, so it is reached reflectively, as other hosts do.
    private static void gotoDefaultPhase() {
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to its DEFAULT phase", e);
        }
    }
}
