// Stand-in for FTB Library's NameMap: the values an enum entry offers, in order, with their names and icons.
package dev.ftb.mods.ftblibrary.config;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class NameMap<T> {
    public final T defaultValue;
    public final List<T> values;
    public Function<T, Component> name;
    public Function<T, Icon> icon;

    private NameMap(T defaultValue, List<T> values) {
        this.defaultValue = defaultValue;
        this.values = List.copyOf(values);
    }

    // The game's builder steps, each on the map itself.
    public static <T> NameMap<T> of(T defaultValue, List<T> values) {
        return new NameMap<>(defaultValue, values);
    }

    public NameMap<T> name(Function<T, Component> name) {
        this.name = name;
        return this;
    }

    public NameMap<T> icon(Function<T, Icon> icon) {
        this.icon = icon;
        return this;
    }

    public NameMap<T> create() {
        return this;
    }
}
