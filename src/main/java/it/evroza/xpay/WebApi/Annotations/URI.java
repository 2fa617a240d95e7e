/*
 * Kept at run time so the path can be read off the method; callers hand ApiUtils.getURIByAPI the
 * class, method name and parameter types.
 */
package it.evroza.xpay.WebApi.Annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The gateway path (after BASE_DOMAIN + "/ecomm/api") of the API an SDK method calls.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface URI {
    String uriName();
}
