package me.melvevo.cardinal;

/**
 * Recursively builds chains of {@code productSize} elements taken from a chain,
 * each further element picked after the position of the previous one.
 */
public interface CartesianPower {

  static <T> Chain<Chain<T>> cartesianPower(
      final Chain<T> chain, final int productSize) {
    if (productSize == 0) {
      return Chain.of(Chain.empty());
    } else {
      return chain
          .zipWithIndex()
          .flatMap(
              pair ->
                  cartesianPower(chain.drop(pair.second + 1), productSize - 1)
                      .map(remainder -> remainder.prepend(pair.first)));
    }
  }
}
