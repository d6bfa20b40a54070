package ilog.odm.scenario.data;

import java.io.Serializable;
import java.util.Iterator;

/**
 * IloTable column.
 * 
 * Implementations must provide consistent implementations for equals(),
 * hashCode() and toString().
 */
@Deprecated
public interface IloColumn extends Serializable {
    /**
     * Interface fields are implicitly public, static and final, so every implementor inherits this
     * constant; IloColumnImpl declares its own of the same name, which hides it.
     */
    static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * Getter for column name
     * 
     * @return the column name
     */
    String getName();

    /**
     * Getter for nullability
     * 
     * @return true if null is permitted
     */
    boolean isNullable();

    /**
     * Getter for display name. May be null.
     * 
     * @return the display name, or the name if the display name is null.
     */
    String getDisplayName();

    /**
     * Equality
     * 
     * @param anObject
     *            tested object
     * @return true if object represent the same column
     */
    @Override
    public boolean equals(Object anObject);

    /**
     * Hash code
     * 
     * @return the hashcode.
     */
    @Override
    public int hashCode();

    /**
     * Adds a new constraint to this column.
     * 
     * @param constraint
     *            added constraint
     */
    public void addConstraint(IloColumnConstraint constraint);

    /**
     * Returns an iterator over the constraints.
     * 
     * @return an iterator over the constraints
     */
    public Iterator constraintIterator();

    /**
     * Generates a validator built from all applicable constraints in this
     * column.
     * 
     * @param tables
     *            provider used to resolve referenced tables
     * @return the validator
     */
    public IloColumnConstraint.Validator makeValidator(IloTableProvider tables);
}
