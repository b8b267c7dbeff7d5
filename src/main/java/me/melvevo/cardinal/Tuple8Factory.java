/*
 * Builds a TypedConverter that turns an input into an Octuple, from a target class, eight element
 * converters and a function that splits the input. The anonymous subclass calls that function both
 * to convert and to test: matches accepts an input only when it is an instance of the class and
 * each converter matches its element. apply just delegates to convert and does not call matches
 * first.
 */
package me.melvevo.cardinal;

import java.util.function.Function;

public abstract class Tuple8Factory<T, T1, T2, T3, T4, T5, T6, T7, T8>
        implements TypedConverter<T, Octuple<T1, T2, T3, T4, T5, T6, T7, T8>> {

    private final static long serialVersionUID = 1L;


    /**
     * Each Tn extends its Un, so the function may return an Octuple of the wider Un types.
     */
    public static <
            T,
            T1 extends U1, U1,
            T2 extends U2, U2,
            T3 extends U3, U3,
            T4 extends U4, U4,
            T5 extends U5, U5,
            T6 extends U6, U6,
            T7 extends U7, U7,
            T8 extends U8, U8
            >
    Tuple8Factory<T, T1, T2, T3, T4, T5, T6, T7, T8 > create(
            Class<? super T> type,
            TypedConverter<T1, ?>   converter1,
            TypedConverter<T2, ?>   converter2,
            TypedConverter<T3, ?>   converter3,
            TypedConverter<T4, ?>   converter4,
            TypedConverter<T5, ?>   converter5,
            TypedConverter<T6, ?>   converter6,
            TypedConverter<T7, ?>   converter7,
            TypedConverter<T8, ?>   converter8,
            Function<T, Octuple<U1, U2, U3, U4, U5, U6, U7, U8 >>   function
    ) {

        return new Tuple8Factory<T, T1, T2, T3, T4, T5, T6, T7, T8>() {

            private final static long serialVersionUID = 1L;

            @SuppressWarnings("rawtypes")
            public Octuple convert(Object input) {

                // The cast to T is unchecked, so convert does no type test of its own; only
                // matches checks type.isInstance.
                return function.apply((T) input);
            }

            @Override
            public boolean matches(Object source) {

                if (type.isInstance(source)) {
                    // The function runs here on every match, and again when convert or apply is
                    // later called on the same input.
                    Octuple<U1, U2, U3, U4, U5, U6, U7, U8> data = function.apply((T) source);
                    int result;
                    // The && chain stops at the first converter that fails, so later converters
                    // are not called.
                    if (converter1.matches(data.first) &&
                            converter2.matches(data.second) &&
                            converter3.matches(data.third) &&
                            converter4.matches(data.fourth) &&
                            converter5.matches(data.fifth) &&
                            converter6.matches(data.sixth) &&
                            converter7.matches(data.seventh) &&
                            converter8.matches(data.eighth)) {
                        result = allMatchResult;
                        if (debugFlag) {
                            throw null;
                        }
                    } else {
                        result = mismatchResult;
                    }
                    // Only the low bit of the chosen constant decides the result.
                    return (result & 1) != 0;
                }
                // An input of the wrong type gives whether wrongTypeResult is nonzero; the
                // function and the converters are never called for it.
                return wrongTypeResult != 0;
            }

            @Override
            public Octuple<T1, T2, T3, T4, T5, T6, T7, T8> apply(T input) {

                return convert(input);
            }
            private static boolean debugFlag = false;

            private static final int allMatchResult = 0xec4bfa6 ^ Integer.reverse(-436395152);

            private static final int mismatchResult = Integer.reverse(25467089)
                    ^ Integer.rotateRight(806445860, -409640907);

            private static final int wrongTypeResult = Integer.reverse(-987902886) ^ 0x5a33b8a3;
        };
    }
}
