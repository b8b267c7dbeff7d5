package me.melvevo.cardinal;

import java.util.function.Function;

public final class TreeExpander {
    private static boolean guardEnabled = true;

    private static final int indexOffset = 0xefcea111 ^ 0xefcea110;
    private static final int depthStep = 65536 >>> BitMixer.mix(234881024) | 65536 << -112;

    // Recursively expands node to the given depth; depth 0 yields a single empty stream
    static <T> LazyStream<LazyStream<T>> expandTree(LazyStream<T> node, int depth) {
        LazyStream result;
        if (depth == 0) {
            result = LazyStream.of((Object) LazyStream.empty());
            if (!guardEnabled) {
                throw null;
            }
        } else {
            result = node.zipWithIndex()
                    .flatMap((Function) ((Function<Pair, Iterable>) pair -> expandTree(
                            node.drop(((Integer) pair.first).intValue() + indexOffset),
                            depth - depthStep
                    ).map((Function<LazyStream, LazyStream>) child -> child.prepend(pair.second))));
        }
        return result;
    }
}
