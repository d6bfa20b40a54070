/*
 * Keeps a growable list of named property definitions that can be added and selected until the
 * first read, when freeze builds the selected, stored and exported views. From then on, properties
 * are reached by index. Every index-based accessor and count calls freeze first, so reading any
 * property locks the definition, and later addProperty or selectProperty calls throw
 * illegalContext. Indexes refer to the frozen selected array, whose leading slots hold the
 * properties stored in elements. Names are matched by reference after interning.
 */
package ilog.odm.decision.impl;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloPropertiesDef;

/**
 * Abstract implementation class for the interface IloPropertiesDef
 */

public abstract class IloPropertiesDefBase 
    implements IloPropertiesDef {
    
    public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    /**
     * The properties set
     */
     
    IloPropertiesDef.Property[]       _allProps       = null;
    /**
     * Number of filled slots in _allProps; the array is usually larger, so loops stop at this
     * count rather than at the array length.
     */
    int                               _allPropsCount  = 0;
    
    /**
     * The properties really used after the Def has been freezed.
     */
    IloPropertiesDef.Property[]       _selectedProps  = null;   
    /**
     * After freeze, _selectedProps has _selectedCount entries, and its first _storedCount entries
     * are the properties stored in elements.
     */
    int                               _selectedCount  = 0;
    int                               _storedCount    = 0;
    
    /**
     * Exported subset of the selected properties, kept in selected order; it stays null when no
     * property is exported.
     */
    IloPropertiesDef.Property[]       _exportedProps  = null;
    int                               _exportedCount  = 0;
    
    boolean                           _isFrozen       = false;
   

    
	/*
	 * @see ilog.odm.decision.IloPropertiesDef#getPropertyIndex(java.lang.String)
	 */
	public int getPropertyIndex(String name) {
        if(!_isFrozen) {
            freeze();
        }
        
        // This first pass compares references without interning, which already matches when the
        // caller passes the same String instance that the property holds.
        for(int i = _selectedProps.length - 1; i >= 0; i--){
            if(name == _selectedProps[i].getName()){
                return i;
            }
        }   
     
        // The second pass interns the name so that an equal string built at run time can still
        // match. A miss in both passes returns -1, which IloRequirementBase.safeSetProperty
        // reports as an unselected property.
        name = name.intern();
        for(int i = _selectedProps.length - 1; i >= 0; i--){
            if(name == _selectedProps[i].getName()){
             	return i;
            }
        }   
     
        return -1;
	}
    
    /*
     * @see ilog.odm.decision.IloPropertiesDef#getPropertyName(int)
     */
    public String getPropertyName(int index) {
        if(!_isFrozen) {
            freeze();
        }
     
        // Valid indexes run from 0 to the selected count minus one; any other value raises
        // illegalPropertyIndex, and the getters for type, getter and setter below apply the same
        // range.
        if(index < 0 || 
           index >= _selectedProps.length){
             
            throw IloDecisionRuntimeException.illegalPropertyIndex(index, getClass());
        }
     
        return _selectedProps[index].getName();
    }
    
	/*
	 * @see ilog.odm.decision.IloPropertiesDef#getPropertyType(int)
	 */
	public Class<?> getPropertyType(int index) {
        if(!_isFrozen) {
            freeze();
        }
     
        if(index < 0 || 
           index >= _selectedProps.length){
             
            throw IloDecisionRuntimeException.illegalPropertyIndex(index, getClass());
        }
     
		return _selectedProps[index].getType();	
	}

    /*
     * @see ilog.odm.decision.IloPropertiesDef#getPropertyGetter(int)
     */
    public IloPropertiesDef.Getter getPropertyGetter(int index) {
        if(!_isFrozen) {
            freeze();
        }
     
        if(index < 0 || 
           index >= _selectedProps.length){
             
            throw IloDecisionRuntimeException.illegalPropertyIndex(index, getClass());
        }
     
     
        return _selectedProps[index].getter();      
    }

    /*
     * @see ilog.odm.decision.IloPropertiesDef#getPropertySetter(int)
     */
    public IloPropertiesDef.Setter getPropertySetter(int index) {
      
        if(!_isFrozen) {
            freeze();
        }
     
        if(index < 0 || 
           index >= _selectedProps.length){
             
            throw IloDecisionRuntimeException.illegalPropertyIndex(index, getClass());
        }
     
        return _selectedProps[index].setter();

    }
    
    void freeze() {
        // The views are built only once: a non-null _selectedProps marks a definition already
        // built, so the counters are never incremented twice.
        if(_selectedProps == null) {
            if(_allPropsCount > 0){
                int n = 0;
                for(int i = 0; i < _allPropsCount; i++){
                    if(_allProps[i].isSelected()){
                        _selectedCount++;
                    }
                }
                
                // Example: with A (selected, stored), B (not selected), C (selected, exported, not
                // stored) and D (selected, stored, exported), the result is [A, D, C],
                // _storedCount is 2 and the exported list is [D, C].
                _selectedProps = new IloPropertiesDef.Property[_selectedCount];
                // Put properties stored now in Elements ahead of other props. 
                for(int i = 0; i < _allPropsCount; i++){
                    IloPropertiesDef.Property p = _allProps[i];
                    if(p.isSelected() && p.storedInElt()){
                        _selectedProps[n++] = p;
                        _storedCount++;
                        if(p.isExported()){
                        	_exportedCount ++;
                        }
                    }
                }
                // This second pass appends the remaining selected properties after the stored
                // ones, keeping the order in which they were added.
                for(int i = 0; i < _allPropsCount; i++){
                    IloPropertiesDef.Property p = _allProps[i];
                    if(p.isSelected() && !p.storedInElt()){
                        _selectedProps[n++] = p;
                    	if(p.isExported()){
                    		_exportedCount ++;
                    	}
                    }
                }
                
                if(_exportedCount > 0){
                	int j = 0;
                	_exportedProps = new IloPropertiesDef.Property[_exportedCount];
                	for(int i = 0; i < _selectedCount; i++){
                        if(_selectedProps[i].isExported()){
                        	_exportedProps[j++] = _selectedProps[i];
                        }
                    }
                }
                
             }
            
            // When no property was ever added, an empty array is installed so that lookups see a
            // length of zero rather than null.
            if(_selectedProps == null){
                _selectedProps = new IloPropertiesDef.Property[0];
            }
            _isFrozen = true;
        }    
    }
    
    /*
     * @see ilog.odm.decision.IloPropertiesDef#addProperty(java.lang.String, java.lang.Class, boolean, boolean, boolean, ilog.odm.decision.IloPropertiesDef.Getter, ilog.odm.decision.IloPropertiesDef.Setter)
     */
    public void addProperty(String propName, Class<?> propType, 
        boolean isMandatory, boolean isStored, boolean isExported,
        Getter getter, Setter setter) 
            throws IloDecisionException{
     
        if(_isFrozen){
            throw IloDecisionException.illegalContext();
        }
                
        // Storage is created lazily with room for ten entries and is doubled when full; for
        // example, adding the eleventh property grows it to twenty.
        if(_allProps == null){
            _allProps = new IloPropertiesDef.Property[10];
        }
        
        // Names must be unique among all added properties, whether selected or not.
        if(getProperty(propName) != null){
            throw IloIdentifierException.duplicatedId(propName, 
                IloPropertiesDef.Property.class, 
                getClass());
        }
                
        if(_allProps.length == _allPropsCount){
        	IloPropertiesDef.Property[] pps = _allProps;
        	_allProps = new IloPropertiesDef.Property[2 * _allProps.length];
        	System.arraycopy(pps, 0, _allProps, 0, pps.length);
        }
    
        _allProps[_allPropsCount++] = new IloPropertiesDef
            .Property(propName, propType, isMandatory, isStored, isExported, getter, setter);
    }
    
    /*
     * @see ilog.odm.decision.IloPropertiesDef#selectProperty(java.lang.String)
     */
    public void selectProperty(String propName) 
            throws IloDecisionException{
        if(_isFrozen){
            throw IloDecisionException.illegalContext();
        }
        
        IloPropertiesDef.Property prop = getProperty(propName);
        if(prop == null){
            throw IloIdentifierException.unknownId(propName, 
                IloPropertiesDef.Property.class, 
                getClass());
        }
        
        // Selection only marks the property; it shows up in the index arrays when freeze runs.
        prop.select();
    }
    
    
    private IloPropertiesDef.Property getProperty(String name){
        name = name.intern();
        for(int i = 0; i < _allPropsCount; i++){
            if(_allProps[i].getName() == name){
                return _allProps[i];
            }
        }   
        
        return null;
    }    

	/*
	 * @see ilog.odm.decision.IloPropertiesDef#propertyCount(ilog.odm.decision.IloPropertiesDef.Selector)
	 */
	public int propertyCount(IloPropertiesDef.Selector s) {
        // Selectors are matched by identity against the two constants, and any other selector
        // raises badParamValue.
        if(s == SELECTED_PROPS){
            if(!_isFrozen){ 
                freeze();
            }
            return _selectedCount;
        } else if(s == STORED_PROPS){
            if(!_isFrozen){
                freeze();
            }
            return _storedCount;    
        } 
        
        throw IloDecisionRuntimeException.badParamValue(1, s.getClass());
	}
	
	/*
	 * @see ilog.odm.decision.IloPropertiesDef#exportedProperties()
	 */
	public IloPropertiesDef.Property[] exportedProperties() {
		if(!_isFrozen){ 
			freeze();
		}
		
		// Callers get the internal array itself, or null when no property is exported.
		return _exportedProps;
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if(o == this) return true;
		if (o instanceof IloPropertiesDefBase) {
			IloPropertiesDefBase defs = (IloPropertiesDefBase)o;
			// Equality looks only at the selected properties, compared position by position with
			// their own equals. It reads the counters directly without freezing, so a definition
			// that is not yet frozen has a selected count of zero.
			if (_selectedCount == defs._selectedCount) {
				for(int i = 0; i < _selectedCount; i++) {
					if(!_selectedProps[i].equals(defs._selectedProps[i])) return false;
				}
				return true;
			}
		}
		return false;
	}

}
