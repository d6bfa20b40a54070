package ilog.odm.viewconfig.hook;

import ilog.odm.viewconfig.IloPropertiesAccessor;

/**
 * An IloHookDescription is a class description, plus
 * name/value pairs to pass to instances of this class.
 *
 */
public class IloHookDescription {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	String _hookClassName;
	/**
	 * This stays null until setPropertiesAccessor is called.
	 */
	IloPropertiesAccessor _propertiesAccessor;
	String[] _complementaryDependencies;
	String _viewType;

	/**
	 * Creates a hook description.
	 * @param className			name of the hook class.
	 * @param dependencies		array of table Id this hook depend on.
	 * @param viewType			type of the view it displays. 
	 */
	public IloHookDescription(String className, 
			String[] dependencies, 
			String viewType){
		this._hookClassName=className;
		this._complementaryDependencies=dependencies;
		this._viewType = viewType;
	}
	/**
	 * Returns the table IDs this hook depends on.
	 * @return	array of table IDs.
	 */
	public String[] getComplementaryDependencies() {
		// Returns the internal array itself. It is null when none were given and none were added.
		return _complementaryDependencies;
	}
	/**
	 * Returns the hook class name.
	 * @return	A string containing the class name for the hook.
	 */
	public String getHookClassName() {
		return _hookClassName;
	}
	/**
	 * Returns the view type.
	 * @return	A string containing an internal reference to the view type. 
	 */
	public String getViewType() {
		return _viewType;
	}
	
	/**
	 * Adds a dependency to the hook.
	 * @param dependency	dependency to add.
	 */
	public void addComplementaryDependency(String dependency) {
		// The constructor may leave the array null, so the first add creates a one-element array.
		if (_complementaryDependencies == null) {
			_complementaryDependencies = new String[] {dependency};
		} else {
			// The array grows by one per call and keeps insertion order. For example, ["A","B"]
			// plus "C" gives ["A","B","C"]. Duplicates are kept.
			String result[] = new String[_complementaryDependencies.length + 1];
			System.arraycopy(_complementaryDependencies, 0, result, 0, _complementaryDependencies.length);
			result[result.length - 1] = dependency;
			_complementaryDependencies = result;
		}
	}
	
	/**
	 * Returns the property accessor.
	 * @return	A property accessor.
	 */
	public IloPropertiesAccessor getPropertiesAccessor() {
		return _propertiesAccessor;
	}
	
	/**
	 * Sets the property accessor.
	 * @param propertiesAccessor	property accessor to set.
	 */
	public void setPropertiesAccessor(IloPropertiesAccessor propertiesAccessor) {
		this._propertiesAccessor = propertiesAccessor;
	}
}
