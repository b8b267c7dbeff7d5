package me.melvevo.cardinal;

import java.util.function.Function;

public final class TreeExpander {
    private static boolean guardEnabled = true;

    private static final int indexOffset = 0xefcea111 ^ 0xefcea110;
    private static final int depthStep = 65536 >>> BitMixer.mix(234881024) | 65536 << -112;

    // Recursively expands node to the given depth; depth 0 yields a single empty stream
    static <T> Chain<Chain<T>> expandTree(Chain<T> node, int depth) {
        Chain result;
        if (depth == 0) {
            result = Chain.of((Object) Chain.empty());
            if (!guardEnabled) {
                throw null;
            }
        } else {
            result = node.zipWithIndex()
                    .flatMap((Function) ((Function<Pair, Iterable>) pair -> expandTree(
                            node.drop(((Integer) pair.second).intValue() + indexOffset),
                            depth - depthStep
                    ).map((Function<Chain, Chain>) child -> child.prepend(pair.first))));
        }
        return result;
    }
}
