package ilog.odm.studio.views.impl;

import ilog.odm.datasvc.IloRow;
import ilog.odm.studio.views.IloAbstractLegendManager;

import java.awt.Color;
import java.io.Serializable;

/**
 * Legend manager singleton, also computing value differences against a reference scenario.
 */
public class IloLegendManagerImpl extends IloAbstractLegendManager {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    /**
     * A default NULL difference for objects which differ from null with no
     * value.
     */
    public final static Serializable VoidDifference = new String();

    /**
     * Stays null until initializeLegendManager is called, so LegendManager() returns null before
     * that.
     */
    private static IloLegendManagerImpl _singleton = null;

    /**
     * Each call replaces the instance, so callers holding the previous one keep a separate object.
     */
    public static void initializeLegendManager() {
        _singleton = new IloLegendManagerImpl();
    }

    public static IloLegendManagerImpl LegendManager() {
        return _singleton;
    }

    private IloLegendManagerImpl() {
    }

    /**
     * Both arguments must be non-null because they are unboxed. Two NaN values count as equal.
     * Returns null when the values match at this precision, otherwise the reference value.
     */
    public static Object compareDouble(Double myValue, Double refValue,
            double precision) {
        double myDouble = myValue.doubleValue();
        double refDouble = refValue.doubleValue();
        if (Double.isNaN(myDouble) && Double.isNaN(refDouble))
            return null;
        //Need to apply the precision to myDouble and refDouble
        myDouble = Math.round(myDouble / precision);
        // Both values are rounded to a multiple of precision before comparing. With precision
        // 0.01, 1.004 rounds to 100 and 1.006 rounds to 101, so they differ even though they are
        // only 0.002 apart.
        refDouble = Math.round(refDouble / precision);

        //If the difference between the bounded values is <1,
        // then they were both in the same equivalence class in the original
        // array for this precision, and so return null
        //Otherwise, they are different integers and so return the value
        // at the reference scenario
        return (Math.abs(myDouble - refDouble) < 1) ? null : refValue;
    }

    /**
     * A null refRow means there is no reference row. The result is null when myValue counts as
     * null, otherwise VoidDifference.
     */
    public static Object getDifference(Object myValue, IloRow refRow,
            int valueIndex, double precision) {
        if (refRow == null) {
            return isSameAsNull(myValue) ? null : VoidDifference;
        }

        Object refValue = refRow.getValue(valueIndex);
        return getDifference(myValue, refValue, precision);
    }

    public static Object getDifference(Object myValue, Object refValue,
            double precision) {
        if (refValue == null) {
            return isSameAsNull(myValue) ? null : VoidDifference;
        }

        // A null current value matches a reference of Boolean.FALSE.
        if (myValue == null) {
            return isSameAsNull(refValue) ? null : refValue;
        }

        if ((refValue instanceof Double) && (myValue instanceof Double)) {
            return compareDouble((Double) myValue, (Double) refValue, precision);
        }

        //Reference values for the non-Double one column of data must be the
        //same as the current value, otherwise we return the difference
        //which is the reference value
        if ((refValue instanceof Float) && (myValue instanceof Float)) {
            // Floats use an absolute tolerance that includes the bound, unlike the rounding used
            // for Doubles.
            double myDouble = ((Float) myValue).doubleValue();
            double refDouble = ((Float) refValue).doubleValue();
            return (Math.abs(myDouble - refDouble) <= precision) ? null
                    : refValue;
        }

        // Mixed types, such as a Double against a Float, fall through to here, and equals()
        // reports them as different.
        return (refValue.equals(myValue)) ? null : refValue;
    }

    /**
     * Boolean.FALSE is treated like null, so an unchecked value matches a missing reference.
     */
    public static boolean isSameAsNull(Object myValue) {
        if (myValue == null)
            return true;
        if ((myValue instanceof Boolean) && myValue.equals(Boolean.FALSE))
            return true;
        return false;
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.views.IloLegendManager#setFrozenColor(java.awt.Color)
     */
    public void setFrozenColor(Color color) {
        setFrozenBackground(color);
    }

    /* (non-Javadoc)
     * @see ilog.odm.studio.views.IloLegendManager#setRelaxColor(java.awt.Color)
     */
    public void setRelaxColor(Color color) {
        setRelaxBackground(color);
    }
}
