package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that gives a class a debug id,
 * readable at runtime.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DebugId
{
    // ClazzResourceHandler reports this value as debugId. Because of @Inherited, a subclass
    // without its own id reports its superclass's id.
    String value();
}
