/*
 * A marker for methods; it is kept only in source and dropped by the compiler.
 */
package com.belnevia.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface YiApi {
}
