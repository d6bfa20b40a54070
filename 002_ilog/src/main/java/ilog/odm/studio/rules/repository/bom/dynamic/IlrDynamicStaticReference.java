/*
 * Implements IlrStaticReference with no stored state. The name accessors, peer expression,
 * enclosing namespace, object model and object system all come back null, flags and property
 * checks come back false, and setters discard what they receive, so setPeerExpression followed by
 * getPeerExpression still gives null and setVisible(true) leaves isVisible false. The nested List
 * implements IlrList as a fixed empty view: size is 0, isEmpty is true and both index searches
 * give -1. Its boolean add, remove and containment checks give false, while get, set, remove by
 * index and iterator give null.
 */
package ilog.odm.studio.rules.repository.bom.dynamic;

import ilog.odm.studio.rules.bom.IlrIterator;
import ilog.odm.studio.rules.bom.IlrList;
import ilog.odm.studio.rules.bom.IlrNamespace;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrObjectSystem;
import ilog.odm.studio.rules.bom.IlrProperties;
import ilog.odm.studio.rules.bom.IlrStaticReference;
import ilog.odm.studio.rules.bom.IlrStringIterator;

public class IlrDynamicStaticReference implements IlrStaticReference {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#getPeerExpression()
	 */
	public String getPeerExpression() {
		
		// No field is read, so an earlier setPeerExpression call has no bearing on this null.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#setPeerExpression(java.lang.String)
	 */
	public void setPeerExpression(String peerExpression) {
		
		

	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#getAlternateDisplayName()
	 */
	public String getAlternateDisplayName() {
		
		// Each of the display, alternate, alternate display and short display name accessors gives
		// null, so code that shows them must handle null.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#getAlternateName()
	 */
	public String getAlternateName() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#getDisplayName()
	 */
	public String getDisplayName() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#getEnclosingNamespace()
	 */
	public IlrNamespace getEnclosingNamespace() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#getFullyQualifiedName()
	 */
	public String getFullyQualifiedName() {
		
		// This and getName give null, and getEnclosingNamespace does too, so no part of a
		// qualified name can be rebuilt from this reference.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#getName()
	 */
	public String getName() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#getObjectModel()
	 */
	public IlrObjectModel getObjectModel() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#getObjectSystem()
	 */
	public IlrObjectSystem getObjectSystem() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#getShortDisplayName()
	 */
	public String getShortDisplayName() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#isVisible()
	 */
	public boolean isVisible() {
		
		// This does not depend on setVisible, which keeps nothing, so visibility reads false
		// whatever calls came before.
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#setAlternateName(java.lang.String)
	 */
	public boolean setAlternateName(String alternateName) {
		
		// Failure is reported for any alternate name, and getAlternateName stays null afterwards.
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#setVisible(boolean)
	 */
	public void setVisible(boolean visibleFlag) {
		
		

	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#supportsPersistentProperties()
	 */
	public boolean supportsPersistentProperties() {
		
		// No support for persistent properties is declared, which matches isPropertyPersistent
		// also answering false for every name.
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#getPropertyValue(java.lang.String)
	 */
	public Object getPropertyValue(String propertyName) {
		
		// Property values are not kept, so this stays null after setPropertyValue.
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#isPropertyPersistent(java.lang.String)
	 */
	public boolean isPropertyPersistent(String propertyName) {
		
		return false;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#propertyNames()
	 */
	public IlrStringIterator propertyNames() {
		
		return null;
	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#removeProperty(java.lang.String)
	 */
	public void removeProperty(String propertyName) {
		
		

	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#setPersistentProperty(java.lang.String, java.lang.String)
	 */
	public void setPersistentProperty(String propertyName, String value) {
		
		

	}

	/**
	 * This overload takes an IlrProperties value and discards both arguments, just as the String
	 * form does.
	 */
	public void setPersistentProperty(String propertyName, IlrProperties value) {
		
		

	}

	/**
	 * @see ilog.odm.studio.rules.bom.IlrStaticReference#setPropertyValue(java.lang.String, java.lang.Object)
	 */
	public void setPropertyValue(String propertyName, Object value) {
		
		

	}

	  /**
	   * size and isEmpty report zero elements, and none of the mutators below changes that.
	   */
	  public static class List 
	  implements IlrList
	  {
	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#add(int, java.lang.Object)
	     */
	    public void add(int index, Object element) {
	      
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#add(java.lang.Object)
	     */
	    public boolean add(Object element) {
	      // The element is rejected, so size stays 0 afterwards, which matches the false returned
	      // here.
	      return false;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#addAll(int, ilog.odm.studio.rules.bom.IlrList)
	     */
	    public boolean addAll(int index, IlrList otherList) {
	      // Neither addAll overload reads otherList, so even an empty or null list yields false.
	      return false;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#addAll(ilog.odm.studio.rules.bom.IlrList)
	     */
	    public boolean addAll(IlrList otherList) {
	      return false;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#clear()
	     */
	    public void clear() {
	      
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#contains(java.lang.Object)
	     */
	    public boolean contains(Object object) {
	      return false;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#containsAll(ilog.odm.studio.rules.bom.IlrList)
	     */
	    public boolean containsAll(IlrList otherList) {
	      return false;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#get(int)
	     */
	    public Object get(int index) {
	      // Any index, negative or past the size of 0, yields null without throwing.
	      return null;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#indexOf(java.lang.Object)
	     */
	    public int indexOf(Object object) {
	      // Minus one marks the object as absent, and lastIndexOf returns the same value, so both
	      // searches agree.
	      return -1;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#isEmpty()
	     */
	    public boolean isEmpty() {
	      // This agrees with size() returning 0.
	      return true;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#isMutable()
	     */
	    public boolean isMutable() {
	      // The list reports itself as immutable, which is consistent with its mutators leaving it
	      // unchanged.
	      return false;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#iterator()
	     */
	    public IlrIterator iterator() {
	      // This is a null iterator rather than an empty one, so callers must check it before
	      // calling its methods.
	      return null;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#lastIndexOf(java.lang.Object)
	     */
	    public int lastIndexOf(Object object) {
	      return -1;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#remove(int)
	     */
	    public Object remove(int index) {
	      // Because no element is ever stored, this gives null for any index, the same as get.
	      return null;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#remove(java.lang.Object)
	     */
	    public boolean remove(Object element) {
	      return false;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#removeAll(ilog.odm.studio.rules.bom.IlrList)
	     */
	    public boolean removeAll(IlrList otherList) {
	      return false;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#retainAll(ilog.odm.studio.rules.bom.IlrList)
	     */
	    public boolean retainAll(IlrList otherList) {
	      return false;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#set(int, java.lang.Object)
	     */
	    public Object set(int index, Object element) {
	      // Nothing is stored, so a later get at the same index still gives null.
	      return null;
	    }

	    /* (non-Javadoc)
	     * @see ilog.odm.studio.rules.bom.IlrList#size()
	     */
	    public int size() {
	      return 0;
	    }

	  }
}
