// Stand-in for Minecraft's dedicated server main.
package net.minecraft.server;

import net.neoforged.fml.loading.mixin.TransformingClassLoader;

public class Main {
  public static void main(String[] args) throws Throwable {
    // log4j-api alone has no provider: its simple logger prints the mod's warnings (e.g. a built spawn shelter).
    System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    System.setProperty("org.apache.logging.log4j.simplelog.level", "WARN");
    TransformingClassLoader.launch("net.minecraft.server.ConsoleServer", args);
  }
}
