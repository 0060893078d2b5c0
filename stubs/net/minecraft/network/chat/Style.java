// Stand-in for Minecraft's chat style.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public record Style(Set<ChatFormatting> formats, ClickEvent getClickEvent, HoverEvent getHoverEvent) {
    public static final Style EMPTY = new Style(Set.of(), null, null);

    public Style withClickEvent(ClickEvent event) {
        return new Style(formats, event, getHoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(formats, getClickEvent, event);
    }

    public Style applyFormats(ChatFormatting... added) {
        Set<ChatFormatting> all = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        all.addAll(Set.of(added));
        return new Style(Set.copyOf(all), getClickEvent, getHoverEvent);
    }
}
