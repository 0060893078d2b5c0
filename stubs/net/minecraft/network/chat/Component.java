// Stand-in for Minecraft's chat component.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
  static MutableComponent literal(String text) { return new MutableComponent(text); }
  String getContents();
  Style getStyle();
  List<Component> getSiblings();

  default String getString() {
    StringBuilder text = new StringBuilder(getContents());
    getSiblings().forEach(sibling -> text.append(sibling.getString()));
    return text.toString();
  }
}
