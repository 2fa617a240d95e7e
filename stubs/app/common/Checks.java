// Stand-in for the R8 static helpers (app.common.Checks) that the datatransport copies in
// metrics.* call: string concatenation.
package app.common;

public final class Checks {
    public static String concat(String first, String second) {
        return first.concat(second);
    }
}
