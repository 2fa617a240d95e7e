/*
 * Retained at runtime and allowed only on fields, so the reflective field scan in MacConfig can
 * see it. priority must be given, and skipIfNull defaults to false.
 */
package it.evroza.xpay.WebApi.Annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that enters the MAC, as "jsonName=value", in ascending priority. A null value enters
 * as an empty string unless skipIfNull is set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MacParameter {
    int priority();

    boolean skipIfNull() default false;
}
