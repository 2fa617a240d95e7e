// Stand-in for kotlinx.coroutines.internal.Symbol (internal in kotlinx-coroutines-core), used by
// sentinels.Defaults: a named marker object that prints as <name>.
package T5;

public final class w_2 {
    public final String symbol;

    public w_2(String symbol, int kind) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
