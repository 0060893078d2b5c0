// Stand-in for Minecraft's block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public final class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;
    private final Function<T, String> names;

    public Property(String name, List<T> values, Function<T, String> names) {
        this.name = name;
        this.values = values;
        this.names = names;
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    public String getName(Object value) {
        return names.apply(values.get(values.indexOf(value)));
    }

    public Optional<T> getValue(String text) {
        return values.stream().filter(value -> names.apply(value).equals(text)).findFirst();
    }
}
