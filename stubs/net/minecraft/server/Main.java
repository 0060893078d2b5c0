// Stand-in for Minecraft's dedicated server main: starts the console server inside the mixin-transforming loader.
package net.minecraft.server;

import net.neoforged.fml.loading.mixin.TransformingClassLoader;

public class Main {
    public static void main(String[] args) {
        TransformingClassLoader.launch("net.minecraft.server.ConsoleServer", args);
    }
}
