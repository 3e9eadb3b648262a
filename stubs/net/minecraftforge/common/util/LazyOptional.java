// Stand-in for Forge's LazyOptional: plain, only what the mod calls.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

/** A lazily resolved value that can be invalidated (then it reads as empty). */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    /**
     * Nothing clears the supplier after construction, so a stub instance never turns empty later,
     * unlike Forge's LazyOptional, whose invalidate() empties it and runs its listeners.
     */
    @Nullable private Supplier<T> supplier;
    @Nullable private T value;
    private boolean resolved;

    private LazyOptional(@Nullable Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(@Nullable Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    @Nullable private T value() {
        if (supplier == null) return null;
        if (!resolved) {
            value = supplier.get();
            resolved = true;
        }
        return value;
    }

    public boolean isPresent() { return value() != null; }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = value();
        if (v != null) consumer.accept(v);
    }

    /**
     * The mapper runs at once here, and a null result gives empty. Forge's map defers the mapper
     * until the result is resolved.
     */
    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        T v = value();
        if (v == null) return empty();
        U mapped = mapper.apply(v);
        return mapped == null ? empty() : of(() -> mapped);
    }

    public T orElse(T other) {
        T v = value();
        return v != null ? v : other;
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exception) throws X {
        T v = value();
        if (v == null) throw exception.get();
        return v;
    }

    public Optional<T> resolve() { return Optional.ofNullable(value()); }
}
