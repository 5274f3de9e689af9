/*
 * Runtime-retained annotation for fields, carrying one required jsonType string that reflection
 * can read at run time.
 */
package com.soldaren.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface LFJSonParseAnn {

	String jsonType();

}
