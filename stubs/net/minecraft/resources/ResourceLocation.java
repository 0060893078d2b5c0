// Stand-in for Minecraft's namespaced id.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
  public ResourceLocation {
    // Minecraft throws ResourceLocationException here instead of IllegalArgumentException.
    if (!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9_./-]+")) {
      throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + getNamespace + ":" + getPath);
    }
  }

  public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
  public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }
  @Override public String toString() { return getNamespace + ":" + getPath; }

  public static ResourceLocation parse(String id) {
    int colon = id.indexOf(':');
    return colon < 0 ? withDefaultNamespace(id) : new ResourceLocation(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
  }
}
