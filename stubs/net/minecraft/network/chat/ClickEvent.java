// Stand-in for Minecraft's chat click event.
package net.minecraft.network.chat;

public record ClickEvent(Action getAction, String getValue) {
  public enum Action { RUN_COMMAND, SUGGEST_COMMAND }
}
