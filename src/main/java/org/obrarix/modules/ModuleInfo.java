/*
 * Annotation for a module class, kept at runtime so that loading the module can read its name and
 * version for the log.
 */
package org.obrarix.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleInfo {
	String name();

	String description() default "";

	String author() default "";

	String url() default "";

	String version();

	String[] dependencies() default {};
}
