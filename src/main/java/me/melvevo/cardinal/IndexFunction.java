/*
 * Adapts a LazySequence to the SelectorFunction interface by treating each Integer argument as an
 * index: apply returns the element stored there, and accepts reports whether an entry exists
 * there.
 */
package me.melvevo.cardinal;

class IndexFunction
implements SelectorFunction {
    private static final long serialVersion = 1;
    private static boolean enabled = true;
    private static final int lowBound;
    private static final int matchValue;
    private static final int noMatchValue;

    static {
        lowBound = Integer.reverse(1479778860) ^ 0x3445cc1a;
        matchValue = Integer.reverse(379868280) ^ 0x1e2a2569;
        noMatchValue = (Integer.reverse(477696133) ^ Integer.rotateRight(-2075190192, 809615751)) & ~0;
    }

    IndexFunction(LazySequence outer) {
        this.outer = outer;
    }

    /**
     * Delegates straight to the enclosing sequence, so an index with no entry is handled however
     * valueAt handles it.
     */
    public Object element(Integer index) {
        return this.outer.valueAt(index);
    }

    public boolean test(Integer index) {
        int value;
        // Both conditions must hold, and an index below lowBound never reaches entryAt.
        if (lowBound <= index && this.outer.entryAt(index).isPresent()) {
            value = matchValue;
            if (!enabled) {
                throw null;
            }
        } else {
            value = noMatchValue;
        }
        // Only the lowest bit of the chosen constant decides the answer.
        return (value & 1) != 0;
    }

    @Override
    public boolean accepts(Object object) {
        return this.test((Integer)object);
    }

    final LazySequence outer;

    @Override
    public Object apply(Object object) {
        return this.element((Integer)object);
    }
}
