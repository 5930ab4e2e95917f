package nortadex.com.frame.model.functional.guava;

import java.io.Serializable;

import nortadex.com.frame.model.functional.IFunction1;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * A value that may be absent, in the manner of Guava's Optional, with map, flatMap, a type
 * filter and side-effect hooks. Serializable, so Serializable holders may keep it in fields.
 */
public final class Optional<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Optional<Object> ABSENT = new Optional<>(null);

    private final T reference;

    private Optional(final T reference) {
        this.reference = reference;
    }

    /**
     * Throws NullPointerException for a null reference.
     */
    public static <T> Optional<T> of(final T reference) {
        return new Optional<>(Preconditions.checkNotNull(reference));
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> absent() {
        return (Optional<T>) ABSENT;
    }

    public static <T> Optional<T> fromNullable(final T nullableReference) {
        return nullableReference == null ? Optional.<T>absent() : new Optional<>(nullableReference);
    }

    public boolean isPresent() {
        return reference != null;
    }

    public boolean isAbsent() {
        return reference == null;
    }

    /**
     * Throws IllegalStateException when absent.
     */
    public T get() {
        if (reference == null) {
            throw new IllegalStateException("Optional.get() cannot be called on an absent value");
        }
        return reference;
    }

    public T or(final T defaultValue) {
        return reference != null ? reference : defaultValue;
    }

    public T orNull() {
        return reference;
    }

    public <R> Optional<R> map(final IFunction1<? super T, R> function) {
        return reference != null ? Optional.fromNullable(function.call(reference)) : Optional.<R>absent();
    }

    public <R> Optional<R> flatMap(final IFunction1<? super T, Optional<R>> function) {
        return reference != null ? function.call(reference) : Optional.<R>absent();
    }

    /**
     * Present only when the value is an instance of the given type.
     */
    public <R> Optional<R> toType(final Class<R> type) {
        return type.isInstance(reference) ? Optional.of(type.cast(reference)) : Optional.<R>absent();
    }

    public Optional<T> doOnPresent(final Action1<? super T> action) {
        if (reference != null) {
            action.call(reference);
        }
        return this;
    }

    public Optional<T> doOnAbsent(final Action0 action) {
        if (reference == null) {
            action.call();
        }
        return this;
    }
}
