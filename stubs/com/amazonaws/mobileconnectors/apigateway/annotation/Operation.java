// Stand-in for aws-android-sdk-apigateway-core, which is not served here.
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The HTTP method and the path (appended to the endpoint, with {name} placeholders) of one call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Operation {
    String path();

    String method() default "GET";
}
