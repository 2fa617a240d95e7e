/*
 * A one-argument predicate over OriginDestination items: invoke lowercases both the item's name
 * and the query and answers whether the name contains the query; a null name never matches.
 */
package text;

import app.route.OriginDestination;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** True for a place whose name contains the query, ignoring case. */
public class TextMatcher extends Lambda implements Function1 {
    private final String query;

    public TextMatcher(String query, int kind) {
        super(1);
        this.query = query;
    }

    @Override
    public Object invoke(Object item) {
        String name = ((OriginDestination) item).name;
        return Boolean.valueOf(name != null && name.toLowerCase().contains(query.toLowerCase()));
    }
}
