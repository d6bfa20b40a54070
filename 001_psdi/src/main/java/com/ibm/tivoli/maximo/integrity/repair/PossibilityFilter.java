package com.ibm.tivoli.maximo.integrity.repair;

import java.util.TreeSet;

/**
 * Class PossibilityFilter.
 */
public class PossibilityFilter
{

    /** The modulus divisor. */
    private int modValue;

    /** The filter. */
    private TreeSet<Integer> filterSet;

    /**
     * Instantiates a new possibility filter.
     */
    public PossibilityFilter()
    {
        // Default size 1048576 gives a modulus of 524288.
        this(1024*1024); // 1M
    }

    /**
     * Instantiates a new possibility filter.
     * 
     * @param size
     *            the size
     */
    public PossibilityFilter(int size)
    {
        if (size < 10)
        {
            throw new IllegalArgumentException(
                    "Filter size must be at least 10.");
        }

        // The modulus is half the size, e.g. size 10 gives 5. The check above keeps it at 5 or
        // more.
        modValue = size / 2;
        filterSet = new TreeSet<Integer>();
    }

    /**
     * Train.
     * 
     * @param validationValue
     *            the validation value
     */
    public void train(Object validationValue)
    {
        if (validationValue == null)
        {
            throw new IllegalArgumentException(
                    "A training value of null is not acceptable.");
        }

        int hashVV = validationValue.hashCode();
        // Java's remainder keeps the sign of the hash, so values run from -(modValue-1) to
        // modValue-1, e.g. -7 % 5 = -2.
        int filterValue = hashVV % modValue;

        // hashVV may be negative
        filterSet.add(filterValue);
    }

    /**
     * Checks if is possible.
     * 
     * @param testValue
     *            the test value
     * @return true, if is possible
     */
    public boolean isPossible(Object testValue)
    {
        if (testValue == null)
        {
            throw new IllegalArgumentException(
                    "A test value of null is not acceptable.");
        }

        // This must use the same formula as train. False means no trained value fell in this
        // bucket; true can come from a different value with a colliding remainder.
        int filterTestValue = testValue.hashCode() % modValue;
        
        // if not in set, then not possible
        return filterSet.contains(filterTestValue);
    }
}
