// Stand-in for Minecraft's chat hover event.
package net.minecraft.network.chat;

public record HoverEvent(Action<?> getAction, Object getValue) {
  public static final class Action<T> {
    public static final Action<Component> SHOW_TEXT = new Action<>();
  }
}
