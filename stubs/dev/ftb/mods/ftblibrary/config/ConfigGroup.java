// Stand-in for FTB Library's ConfigGroup: the editable entries of a quest object, applied through their setters.
package dev.ftb.mods.ftblibrary.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

public class ConfigGroup {
    public final Map<String, Entry<?>> entries = new LinkedHashMap<>();

    /**
     * Unlike FTB Library, whose add methods return the new config value, these return nothing and
     * only record an entry.
     */
    public <T> void addEnum(String id, T value, Consumer<T> setter, NameMap<T> nameMap, T defaultValue) {
        entries.put(id, new Entry<>(value, defaultValue, setter, nameMap.values::contains, nameMap));
    }

    public void addString(String id, String value, Consumer<String> setter, String defaultValue) {
        entries.put(id, new Entry<>(value, defaultValue, setter, v -> true, null));
    }

    public void addLong(String id, long value, Consumer<Long> setter, long defaultValue, long min, long max) {
        entries.put(id, new Entry<>(value, defaultValue, setter, v -> v >= min && v <= max, null));
    }

    public void addInt(String id, int value, Consumer<Integer> setter, int defaultValue, int min, int max) {
        entries.put(id, new Entry<>(value, defaultValue, setter, v -> v >= min && v <= max, null));
    }

    public record Entry<T>(T value, T defaultValue, Consumer<T> setter, Predicate<T> valid,
            @Nullable NameMap<T> nameMap) {
        /**
         * Applies an edited value, or refuses one the config screen would not accept.
         */
        @SuppressWarnings("unchecked")
        public boolean apply(Object edited) {
            if (!valid.test((T) edited)) return false;
            setter.accept((T) edited);
            return true;
        }
    }
}
