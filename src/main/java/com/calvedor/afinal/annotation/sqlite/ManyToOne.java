/*
 * Field annotation kept at runtime and readable through reflection, with an optional column name
 * that is empty when omitted.
 */
package com.calvedor.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ManyToOne {
	String column() default "";
}
