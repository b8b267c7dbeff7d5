/*
 * Builds chains of elements from a node chain by recursion on a depth counter, where each level
 * picks an element and recurses on the part of the node after it.
 */
package me.melvevo.cardinal;

public final class TreeExpander {
    private static boolean guardEnabled = true;

    private static final int indexOffset = 0xefcea111 ^ 0xefcea110;
    private static final int depthStep = 65536 >>> Integer.reverse(234881024) | 65536 << -112;

    // Recursively expands node to the given depth; depth 0 yields a single empty stream
    static <T> Chain<Chain<T>> expandTree(Chain<T> node, int depth) {
        Chain<Chain<T>> result;
        // Base case: a chain holding one empty chain, so outer levels have something to prepend
        // onto; recursion stops only when depth is exactly zero.
        if (depth == 0) {
            result = Chain.of(Chain.empty());
            if (!guardEnabled) {
                throw null;
            }
        } else {
            // Each element is paired with its index; dropping past that index limits deeper levels
            // to later elements before the element is prepended to every child result.
            result = node.zipWithIndex()
                    .flatMap(pair -> expandTree(
                            node.drop(pair.second + indexOffset),
                            depth - depthStep
                    ).map(child -> child.prepend(pair.first)));
        }
        return result;
    }
}
