package ilog.odm.viewconfig.ranges;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.viewconfig.IloStudioConfigException;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description of a simple range whose values are computed to be between a minimum and a maximum value.
 * <p>
 * The range is defined by the following:
 * <ul>
 * <li>the first value,</li>
 * <li>the last value,</li>
 * <li>the value added from one value in the range to the next value.</li>
 * </ul>
 *
 */
public class IloIntervalRangeDescription implements IloRangeDescription {
	
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = 1L;
    private final IloValueDescription _minValue;
    private final IloValueDescription _maxValue;
    private final IloValueDescription _step;
    /**
     * _valueClass is set by the first checkType call, which is for minValue. It then fixes the
     * boxed type that getValueItem returns and getValueItemClass reports.
     */
    private Class<?> _valueClass;
    /**
     * Filled on the first call to getTableIdDependencies and never reset. tableProviderUpdated
     * does nothing, so the first result is returned from then on.
     */
    private String[] _dependencies = null;
    private final String _displayName;
    private final MessageFormat _valueFormat;
   
	/**
	 * Throws IloStudioConfigException when the three descriptions report different classes, or a
	 * class other than Integer, Long or Double.
	 */
	public IloIntervalRangeDescription(String displayName, IloValueDescription minValue, IloValueDescription maxValue, IloValueDescription step, MessageFormat valueFormat) throws IloStudioConfigException {
		// The provided display name is a resource that the globalization engine needs to look up. The result is a human-readable string.
		_displayName = IloOdmResourceProvider.getResourceProvider().getGlobalizedString(displayName);
       
		_minValue = minValue;
		_maxValue = maxValue;
		_step = step;
		_valueFormat = valueFormat;
		// minValue must be checked first, because its class becomes the reference that maxValue
		// and step are compared against.
		checkType(_minValue,"minValue"); //$NON-NLS-1$
		checkType(_maxValue,"maxValue"); //$NON-NLS-1$
		checkType(_step,"step"); //$NON-NLS-1$
	}

	// see IloRangeDescription
    public void tableProviderUpdated(IloTableContainer tableContainer) {
    }
    
    /**
     * Classes are compared with !=, so each description must report exactly the same Class object.
     * A description reporting int.class fails the isAssignableFrom tests, since Integer.class is
     * not assignable from the primitive type.
     */
    private void checkType(IloValueDescription v, String argName) throws IloStudioConfigException {
        if (_valueClass == null)
            _valueClass = v.getValueClass();
        if (v.getValueClass() != _valueClass)
            throw new IloStudioConfigException(argName+" is not of type " + _valueClass);//$NON-NLS-1$
        if (Integer.class.isAssignableFrom(v.getValueClass()))
            return;
        if (Long.class.isAssignableFrom(v.getValueClass()))
            return;
        if (Double.class.isAssignableFrom(v.getValueClass()))
            return;
        throw new IloStudioConfigException(argName+" must be Integer, Long or Double");//$NON-NLS-1$
    }
    /**
     * returns the list of tableId this object depends on.
     * @return an array of strings describing which tables the range depends on
     */
    public String[] getTableIdDependencies(){
        // The HashMap serves as a set, so a table named by more than one of the three descriptions
        // appears once. The array follows the map's iteration order, not the argument order.
        if (_dependencies == null){
        	HashMap<String, String> map = new HashMap<String, String>();
            String[] dep = _minValue.getTableIdDependencies();
            for (int i=0; i<dep.length;i++)
             map.put(dep[i],dep[i]);
            dep = _maxValue.getTableIdDependencies();
            for (int i=0; i<dep.length;i++)
             map.put(dep[i],dep[i]);
            dep = _step.getTableIdDependencies();
            for (int i=0; i<dep.length;i++)
             map.put(dep[i],dep[i]);
            _dependencies = new String[map.keySet().size()];
            map.keySet().toArray(_dependencies);
        }
        return _dependencies;
    }
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getValueItem(ilog.odm.datasvc.IloTableContainer, int, int)
 */
@Override
public Serializable getValueItem(IloTableContainer tableContainer, int index, int valueRank) {
	// An interval has one value item, so any other rank yields null.
	if (valueRank != 0) return null;
       Number min = (Number) _minValue.getValue(tableContainer);
       if (min == null)
           return null;
       Number step = (Number) _step.getValue(tableContainer);
       if (step == null)
           return null;
       // The value is computed in double for every value class and then narrowed. For example, min
       // 2, step 3 and index 4 give 14.0, which is returned boxed as Integer 14 when _valueClass
       // is Integer.
       double result = min.doubleValue() + index * step.doubleValue();
       if (_valueClass.equals(Integer.class))
           return (int) result;
       if (_valueClass.equals(Long.class))
           return (long) result;
       return result;
    }
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getValueCount(ilog.odm.datasvc.IloTableContainer)
 */
@Override
public int getValueCount(IloTableContainer tableContainer) {
	// A missing bound or step, or a zero step, gives an empty range instead of an exception.
	// Dividing by a zero step would otherwise give an infinite or NaN count.
	Number min = (Number) _minValue.getValue(tableContainer);
    if (min == null) {
        return 0;
    }
    Number max = (Number) _maxValue.getValue(tableContainer);
    if (max == null) {
        return 0;
    }
    Number step = (Number) _step.getValue(tableContainer);
    if (step == null) {
        return 0;
    }
    if (step.doubleValue() == 0) {
        return 0;
    }
    // Both ends are counted when max - min is a multiple of step. For example, min 0, max 10, step
    // 2 gives 1 + 5 = 6 values, while max 9 gives 1 + floor(4.5) = 5. A step pointing away from
    // max makes the count negative: min 10, max 0, step 2 gives -4, which is clamped to 0 below.
    int count = 1 + (int) Math.floor((max.doubleValue() - min.doubleValue()) / step.doubleValue());
    if (count<0) {
    	return 0;
    }
    return count;
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#depends(java.lang.String)
 */
@Override
public boolean depends(String id) {
    return _maxValue.depends(id) || _minValue.depends(id) || _step.depends(id);
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getRowKey(ilog.odm.datasvc.IloTableContainer, int)
 */
@Override
public IloRowKey getRowKey(IloTableContainer tableContainer, int index) {
   // Assumes just one dimensional key; the key is the minimum value offset by the index.
	int minValue = ((Number)_minValue.getValue(tableContainer)).intValue();
   // The key is min truncated to int, plus the index. For example, min 5 and index 3 give key 8. A
   // null min throws NullPointerException here, while getValueItem returns null in that case.
   return new IloRowKeyImpl(Integer.valueOf(index+minValue));
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#containsKey(ilog.odm.datasvc.IloTableContainer, ilog.odm.datasvc.IloRowKey)
 */
@Override
public boolean containsKey(IloTableContainer tableContainer, IloRowKey key) {
   // Only accept valid Integer number.
	Object value = key.getItem(0);
	// A key whose first item is not an Integer is never contained.
	if(value instanceof Integer)
	{
		Integer integer = (Integer)value;
      // Check if the number is between the min and max value.
      // Calling getValueItem() gets the first value. 
		Number startValue = (Number)getValueItem(tableContainer, 0, 0);
		Integer start = startValue == null ? null : Integer.valueOf(startValue.intValue());
    // start is null when min or step is missing, and then no key is contained. The accepted keys
    // run from start to start + getValueCount() - 1. For example, start 5 with 4 values accepts 5
    // to 8.
    if (start == null)
    	return false;
    // Checks from the value found in getValueItem() until offset is reach.
    return integer >= (start) && integer < ((start) + getValueCount(tableContainer));
  }
  return false;	
}

/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getValueItemCount()
 */
@Override
public int getValueItemCount() {
	return 1; // It is always one dimension.
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getValueItemClass(int)
 */
@Override
public Class<?> getValueItemClass(int rank) {
	// The same class is returned for every rank, since there is only one item.
	return _valueClass;
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getDisplayItemCount()
 */
@Override
public int getDisplayItemCount() {
	// The display mirrors the value: one item, with the same class and values.
	return getValueItemCount();
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getValueFormat(int)
 */
@Override
public MessageFormat getValueFormat(int valueFormatIndex) {
	return _valueFormat;
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getDisplayItem(ilog.odm.datasvc.IloTableContainer, int, int)
 */
@Override
public Serializable getDisplayItem(IloTableContainer tableContainer, int index, int displayRank) {
	return getValueItem(tableContainer, index, displayRank);
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getDisplayItemClass(int)
 */
@Override
public Class<?> getDisplayItemClass(int displayRank) {
	return getValueItemClass(displayRank);
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getDisplayItemName(int)
 */
@Override
public String getDisplayItemName(int displayRank) {
	// The same name is returned for every rank. It was globalized once, in the constructor.
	return _displayName;
}
/* (non-Javadoc)
 * @see ilog.odm.viewconfig.ranges.IloRangeDescription#getDisplayItemColumnId(int)
 */
@Override
public String getDisplayItemColumnId(int i) {
	// An interval is not backed by a table column, so there is no column id.
	return null;
}


}
