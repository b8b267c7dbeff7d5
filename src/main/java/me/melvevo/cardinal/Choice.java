/*
 * A value with two sides where the right side is the main one. Mapping, defaults and iteration use
 * get() when isRight, and otherwise use the left value or a fallback. left and right build Left
 * and Right.
 */
package me.melvevo.cardinal;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A value of one of two types: a {@link Left} or a {@link Right}. Its operations act on a right value.
 */
public interface Choice<L, R> {

    static <L, R> Choice<L, R> left(L value) {
        return new Left<>(value);
    }

    static <L, R> Choice<L, R> right(R value) {
        return new Right<>(value);
    }

    /** The right value. */
    R get();

    L getLeft();

    boolean isLeft();

    boolean isRight();

    String toStringPrefix();

    default <L2, R2> Choice<L2, R2> bimap(Function<? super L, ? extends L2> leftMapper, Function<? super R, ? extends R2> rightMapper) {
        return isRight() ? right(rightMapper.apply(get())) : left(leftMapper.apply(getLeft()));
    }

    @SuppressWarnings("unchecked")
    default <U> Choice<L, U> mapRight(Function<? super R, ? extends U> mapper) {
        // A Left holds no R, so the cast changes only the static type and the same object is
        // returned.
        return isRight() ? right(mapper.apply(get())) : (Choice<L, U>) this;
    }

    /** This value seen through its right side. */
    default SafeOptional<L, R> toSafeOptional() {
        return new SafeOptional<>(this);
    }

    default R getOrElse(R other) {
        return isRight() ? get() : other;
    }

    default R getOrElseGet(Function<? super L, ? extends R> other) {
        return isRight() ? get() : other.apply(getLeft());
    }

    default void orElseRun(Consumer<? super L> action) {
        if (isLeft()) {
            action.accept(getLeft());
        }
    }

    default <X extends Throwable> R getOrElseThrow(Function<? super L, X> exceptionFunction) throws X {
        if (isRight()) {
            return get();
        }
        throw exceptionFunction.apply(getLeft());
    }

    default LazyStream<R> lazyIterator() {
        // A right value gives a stream of one element and a left value gives an empty stream, so
        // iteration skips left values.
        return isRight() ? LazyStream.of(get()) : LazyStream.empty();
    }
}
