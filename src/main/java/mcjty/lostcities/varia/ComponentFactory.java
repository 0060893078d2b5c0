/*
 * Wraps Component.literal so chat text is built through one helper.
 */
package mcjty.lostcities.varia;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class ComponentFactory {
    private ComponentFactory() {
    }

    public static MutableComponent literal(String text) {
        return Component.literal(text);
    }
}
