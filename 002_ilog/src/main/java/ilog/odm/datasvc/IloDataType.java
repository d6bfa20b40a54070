/*
 * Defines the fixed set of column data types as shared constants. Each constant is an instance of
 * an internal subclass built from a default Java class, an integer and a validator that decides
 * which value classes a column of that type accepts. Types are meant to be compared by identity,
 * and the protected constructor limits creation to subclasses. The base methods give only neutral
 * answers: a Void class and no numeric flag.
 */
package ilog.odm.datasvc;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;

/**
 * Describes the type of data that can be stored in a
 * column. Data types are compared using identity.
 */
public class IloDataType implements Serializable {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = 1652014465522635603L;

    /**
     * Each validator except TIMESTAMP's tests with ==, so only the exact class passes; for DATE, a
     * subclass of java.sql.Date would be rejected.
     */
    public static final IloDataType BOOLEAN = new
        ilog.odm.datasvc.internal.IloDataType(
            Boolean.class,
            0,
            new ilog.odm.datasvc.internal.IloDataType.Validator() {
                public boolean isValid (Class<? extends Serializable> c) {
                    return c == Boolean.class;
                }
            }
        );

    public static final IloDataType STRING = new
        ilog.odm.datasvc.internal.IloDataType(
            String.class,
            1,
            new ilog.odm.datasvc.internal.IloDataType.Validator() {
                public boolean isValid (Class<? extends Serializable> c) {
                    return c == String.class;
                }
            }
        );

    public static final IloDataType INTEGER = new
        ilog.odm.datasvc.internal.IloDataType(
            Integer.class,
            2,
            new ilog.odm.datasvc.internal.IloDataType.Validator() {
                public boolean isValid (Class<? extends Serializable> c) {
                    return c == Integer.class;
                }
            }
        ); 

    public static final IloDataType DOUBLE = new
        ilog.odm.datasvc.internal.IloDataType(
            Double.class,
            3,
            new ilog.odm.datasvc.internal.IloDataType.Validator() {
                public boolean isValid (Class<? extends Serializable> c) {
                    return c == Double.class;
                }
            }
        ); 

    public static final IloDataType LONG = new
        ilog.odm.datasvc.internal.IloDataType(
            Long.class,
            4,
            new ilog.odm.datasvc.internal.IloDataType.Validator() {
                public boolean isValid (Class<? extends Serializable> c) {
                    return c == Long.class;
                }
            }
        ); 

    public static final IloDataType DATE = new
        ilog.odm.datasvc.internal.IloDataType(
            Date.class,
            6,
            new ilog.odm.datasvc.internal.IloDataType.Validator() {
                public boolean isValid (Class<? extends Serializable> c) {
                    return c == Date.class;
                }
            }
        ); 

    public static final IloDataType TIME = new
        ilog.odm.datasvc.internal.IloDataType(
            Time.class,
            7,
            new ilog.odm.datasvc.internal.IloDataType.Validator() {
                public boolean isValid (Class<? extends Serializable> c) {
                    return c == Time.class;
                }
            }
        ); 

    public static final IloDataType TIMESTAMP = new
        ilog.odm.datasvc.internal.IloDataType(
            java.util.Date.class,
            8,
            new ilog.odm.datasvc.internal.IloDataType.Validator() {
                public boolean isValid (Class<? extends Serializable> c) {
                    // Uses isAssignableFrom, so java.util.Date and all its subclasses pass;
                    // java.sql.Date.class, for example, is accepted both here and by DATE's
                    // validator.
                    return java.util.Date.class.isAssignableFrom(c);
                }
            }
        ); 

    /**
     * Protected so that only subclasses, such as the internal type used by the constants above,
     * can create instances.
     */
    protected IloDataType() {
    }

    /**
     * Returns a default Java reference class for the data type; instances
     * of this class can be set in a column of this data type.
     * @return a default Java reference class for the data type
     */
    public Class<?> getJavaClass() {
        // The base class has no specific class and returns Void.class rather than null; a subclass
        // may override this.
        return Void.class;
    }


    /**
     * Returns whether the data type is numerical
     * @return whether the data type is numerical
     */
    public boolean isNumerical() {
        // The base answer is false for every type unless a subclass overrides it.
        return false;
    }
}
