// Stand-in for Minecraft's chat style.
package net.minecraft.network.chat;

import java.util.Set;
import net.minecraft.ChatFormatting;

public record Style(Set<ChatFormatting> formats, ClickEvent getClickEvent, HoverEvent getHoverEvent) {
  public Style withClickEvent(ClickEvent event) { return new Style(formats, event, getHoverEvent); }
  public Style withHoverEvent(HoverEvent event) { return new Style(formats, getClickEvent, event); }
}
