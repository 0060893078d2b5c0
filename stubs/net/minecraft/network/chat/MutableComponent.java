// Stand-in for Minecraft's mutable chat component.
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
  private final String text;
  private final List<Component> siblings = new ArrayList<>();
  private Style style = new Style(Set.of(), null, null);

  MutableComponent(String text) { this.text = text; }
  @Override public String getContents() { return text; }
  @Override public Style getStyle() { return style; }
  @Override public List<Component> getSiblings() { return siblings; }
  public MutableComponent append(String more) { return append(Component.literal(more)); }

  public MutableComponent append(Component sibling) {
    siblings.add(sibling);
    return this;
  }

  /**
   * Formats only accumulate here; in Minecraft a new colour replaces the old one and RESET clears
   * the style.
   */
  public MutableComponent withStyle(ChatFormatting... formats) {
    Set<ChatFormatting> all = EnumSet.noneOf(ChatFormatting.class);
    all.addAll(style.formats());
    all.addAll(List.of(formats));
    return withStyle(old -> new Style(all, old.getClickEvent(), old.getHoverEvent()));
  }

  public MutableComponent withStyle(UnaryOperator<Style> change) {
    style = change.apply(style);
    return this;
  }
}
