// Stand-in for Forge's LazyOptional.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Function;

public class LazyOptional<T> {
    private static final LazyOptional<Object> EMPTY = new LazyOptional<>(null);

    private final T value;

    private LazyOptional(T value) {
        this.value = value;
    }

    /**
     * Takes and holds the value itself, unlike Forge, whose of takes a supplier that is resolved
     * when first asked for.
     */
    public static <T> LazyOptional<T> of(T value) {
        return new LazyOptional<>(value);
    }

    public static <T> LazyOptional<T> empty() {
        return EMPTY.cast();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return value == null ? empty() : of(mapper.apply(value));
    }

    public T orElse(T other) {
        return value == null ? other : value;
    }
}
