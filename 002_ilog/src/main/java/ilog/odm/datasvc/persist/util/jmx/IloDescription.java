package ilog.odm.datasvc.persist.util.jmx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for the user-declared descriptions of data MBeans.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Inherited
public @interface IloDescription {
    // Interface fields are implicitly public static final, so this constant is not an annotation
    // element and needs no value at use sites.
    String COPYRIGHT_NOTICE = "Copyright Sample Software Co. 2005,2012";

    /**
     * Gets the description.
     * @return The user-declared description
     */
    String value();
}
