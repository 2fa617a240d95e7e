/*
 * Adapts a Kotlin lambda to java.util.function.Predicate: test casts the stored function to a
 * class chosen by kind, invokes it and unboxes the Boolean it returns.
 */
package alerts;

import kotlin.jvm.internal.Lambda;

import text.TextMatcher;

import java.util.function.Predicate;

public final class FunctionPredicate implements Predicate {

    public final int kind;

    public final Lambda function;

    public FunctionPredicate(Lambda function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final boolean test(Object obj) {
        // Kinds 0 and 1 expect a StopIdMatcher and any other kind a TextMatcher; a function of
        // another class throws ClassCastException.
        switch (this.kind) {
            case 0:
                return (boolean) ((Boolean) ((StopIdMatcher) this.function).invoke(obj));
            case 1:
                return (boolean) ((Boolean) ((StopIdMatcher) this.function).invoke(obj));
            case 2:
                return (boolean) ((Boolean) ((TextMatcher) this.function).invoke(obj));
            case 3:
                return (boolean) ((Boolean) ((TextMatcher) this.function).invoke(obj));
            default:
                return (boolean) ((Boolean) ((TextMatcher) this.function).invoke(obj));
        }
    }
}
