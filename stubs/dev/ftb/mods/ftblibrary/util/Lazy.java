// Stand-in for FTB Library's Lazy: a value computed once, on the first get.
package dev.ftb.mods.ftblibrary.util;

import java.util.function.Supplier;

import javax.annotation.Nullable;

public final class Lazy<T> implements Supplier<T> {
    @Nullable
    private Supplier<T> supplier;
    private T value;

    private Lazy(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> Lazy<T> of(Supplier<T> supplier) {
        return new Lazy<>(supplier);
    }

    @Override
    public synchronized T get() {
        if (supplier != null) {
            value = supplier.get();
            supplier = null;
        }
        return value;
    }
}
