package ilog.odm.dom.impl.resource;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A reusable ENotificationImpl whose fields can be rewritten through setData and cleared through
 * reset, which lets IloDomNotificationFactory pool instances. Each setData overload writes only
 * some fields, so a reused instance depends on reset to clear the rest.
 */
public class IloDomNotificationImpl extends ENotificationImpl {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";


  /**
   * Creates a new <code>IloDomNotificationImpl</code> that does not have any
   * notifier and does not represent a change.  <code>0</code> will be passed
   * for the event type, <code>-1</code> for the feature ID, and <code>null</code> for the values.
   */
  public IloDomNotificationImpl()
  {
    // Fields that a later setData call does not write keep these values on a fresh instance. For
    // example, featureID stays -1 when a feature-based overload fills it.
    super(null, 0, -1, null, null);
  }

  /**
   * Sets the 'eventType', 'oldValue', 'newValue' and 'isSetChange' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldValue
   *            the new 'oldValue' value.
   * @param newValue
   *            the new 'newValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(int eventType, Object oldValue, Object newValue, boolean isSetChange) {
    // -2 marks a set change and -1 means no index. The primitive isSetChange overloads write the
    // same two codes.
    setData(eventType, oldValue, newValue, isSetChange ? -2 : -1);
  }

  /**
   * Sets the 'eventType', 'oldValue', 'newValue' and 'position' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldValue
   *            the new 'oldValue' value.
   * @param newValue
   *            the new 'newValue' value.
   * @param position
   *            the position value.
   */
  public void setData(int eventType, Object oldValue, Object newValue, int position) {
    // Writes the object values only. The primitive value fields, notifier, feature and featureID
    // keep what they held, so on a reused instance they come from reset.
    this.eventType = eventType;
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.position = position;
    // -1 marks the values as objects, so readers take oldValue and newValue rather than the
    // primitive fields.
    this.primitiveType = -1;
  }

  /**
   * Sets the 'eventType', 'oldValue', 'newValue' and 'position' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldValue
   *            the new 'oldValue' value.
   * @param newValue
   *            the new 'newValue' value.
   * @param position
   *            the position value.
   * @param wasSet
   *            if <code>false</code>, the position is encoded as unset.
   */
  public void setData(int eventType, Object oldValue, Object newValue, int position, boolean wasSet) {
    this.eventType = eventType;
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.position = position;
    this.primitiveType = -1;
    // Packs the index and the unset flag into one int as -2 - position - 1. Position 0 becomes -3
    // and position 3 becomes -6, so the unset form of any non-negative index is -3 or lower, below
    // the -1 and -2 codes. A position of -1 becomes -2, the set-change code.
    if (!wasSet)
    {
      this.position = -2 - position - 1;
    }
  }

  /**
   * Sets the 'eventType', 'oldBooleanValue', 'newBooleanValue' and
   * 'isSetChange' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldBooleanValue
   *            the new 'oldBooleanValue' value.
   * @param newBooleanValue
   *            the new 'newBooleanValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(int eventType, boolean oldBooleanValue, boolean newBooleanValue, boolean isSetChange) {
    // The order matters here. The three-argument overload always sets position to -1, so the
    // set-change mark has to be written after it. The other primitive isSetChange overloads follow
    // the same order.
    setData(eventType, oldBooleanValue, newBooleanValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'eventType', 'oldBooleanValue' and 'newBooleanValue' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldBooleanValue
   *            the new 'oldBooleanValue' value.
   * @param newBooleanValue
   *            the new 'newBooleanValue' value.
   */
  public void setData(int eventType, boolean oldBooleanValue, boolean newBooleanValue) {
    // Writes only the primitive fields. oldValue and newValue are not touched, so a reused
    // instance relies on reset having cleared them.
    this.eventType = eventType;
    // A boolean is kept as 1 for true and 0 for false in the long field, so a change from false to
    // true stores old 0 and new 1.
    this.oldSimplePrimitiveValue = oldBooleanValue ? 1L : 0L;
    this.newSimplePrimitiveValue = newBooleanValue ? 1L : 0L;
    // Primitive changes carry no index. The isSetChange variant replaces this -1 with -2.
    this.position = -1;
    this.primitiveType = PRIMITIVE_TYPE_BOOLEAN;
  }

  /**
   * Sets the 'eventType', 'oldByteValue', 'newByteValue' and 'isSetChange'
   * fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldByteValue
   *            the new 'oldByteValue' value.
   * @param newByteValue
   *            the new 'newByteValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(int eventType, byte oldByteValue, byte newByteValue, boolean isSetChange) {
    setData(eventType, oldByteValue, newByteValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'eventType', 'oldByteValue' and 'newByteValue' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldByteValue
   *            the new 'oldByteValue' value.
   * @param newByteValue
   *            the new 'newByteValue' value.
   */
  public void setData(int eventType, byte oldByteValue, byte newByteValue) {
    this.eventType = eventType;
    // A byte widens with its sign, so (byte)-1 is stored as -1L.
    this.oldSimplePrimitiveValue = oldByteValue;
    this.newSimplePrimitiveValue = newByteValue;
    this.position = -1;
    this.primitiveType = PRIMITIVE_TYPE_BYTE;
  }

  /**
   * Sets the 'eventType', 'oldCharValue', 'newCharValue' and 'isSetChange'
   * fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldCharValue
   *            the new 'oldCharValue' value.
   * @param newCharValue
   *            the new 'newCharValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(int eventType, char oldCharValue, char newCharValue, boolean isSetChange) {
    setData(eventType, oldCharValue, newCharValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'eventType', 'oldCharValue' and 'newCharValue' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldCharValue
   *            the new 'oldCharValue' value.
   * @param newCharValue
   *            the new 'newCharValue' value.
   */
  public void setData(int eventType, char oldCharValue, char newCharValue) {
    this.eventType = eventType;
    this.oldSimplePrimitiveValue = oldCharValue;
    this.newSimplePrimitiveValue = newCharValue;
    this.position = -1;
    this.primitiveType = PRIMITIVE_TYPE_CHAR;
  }

  /**
   * Sets the 'eventType', 'oldDoubleValue', 'newDoubleValue' and
   * 'isSetChange' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldDoubleValue
   *            the new 'oldDoubleValue' value.
   * @param newDoubleValue
   *            the new 'newDoubleValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(int eventType, double oldDoubleValue, double newDoubleValue, boolean isSetChange) {
    setData(eventType, oldDoubleValue, newDoubleValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'eventType', 'oldDoubleValue' and 'newDoubleValue' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldDoubleValue
   *            the new 'oldDoubleValue' value.
   * @param newDoubleValue
   *            the new 'newDoubleValue' value.
   */
  public void setData(int eventType, double oldDoubleValue, double newDoubleValue) {
    this.eventType = eventType;
    // Floating values go to the double fields, not to the long fields used by the integral and
    // boolean types.
    this.oldIEEEPrimitiveValue = oldDoubleValue;
    this.newIEEEPrimitiveValue = newDoubleValue;
    this.position = -1;
    this.primitiveType = PRIMITIVE_TYPE_DOUBLE;
  }

  /**
   * Sets the 'eventType', 'oldFloatValue', 'newFloatValue' and 'isSetChange'
   * fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldFloatValue
   *            the new 'oldFloatValue' value.
   * @param newFloatValue
   *            the new 'newFloatValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(int eventType, float oldFloatValue, float newFloatValue, boolean isSetChange) {
    setData(eventType, oldFloatValue, newFloatValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'eventType', 'oldFloatValue' and 'newFloatValue' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldFloatValue
   *            the new 'oldFloatValue' value.
   * @param newFloatValue
   *            the new 'newFloatValue' value.
   */
  public void setData(int eventType, float oldFloatValue, float newFloatValue) {
    this.eventType = eventType;
    // A float widens to double exactly, so 0.1f is stored as 0.10000000149011612 and not as 0.1.
    this.oldIEEEPrimitiveValue = oldFloatValue;
    this.newIEEEPrimitiveValue = newFloatValue;
    this.position = -1;
    this.primitiveType = PRIMITIVE_TYPE_FLOAT;
  }

  /**
   * Sets the 'eventType', 'oldIntValue', 'newIntValue' and 'isSetChange'
   * fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldIntValue
   *            the new 'oldIntValue' value.
   * @param newIntValue
   *            the new 'newIntValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(int eventType, int oldIntValue, int newIntValue, boolean isSetChange) {
    setData(eventType, oldIntValue, newIntValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'eventType', 'oldIntValue' and 'newIntValue' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldIntValue
   *            the new 'oldIntValue' value.
   * @param newIntValue
   *            the new 'newIntValue' value.
   */
  public void setData(int eventType, int oldIntValue, int newIntValue) {
    this.eventType = eventType;
    // An int widens to long with its sign, so every int value is kept exactly.
    this.oldSimplePrimitiveValue = oldIntValue;
    this.newSimplePrimitiveValue = newIntValue;
    this.position = -1;
    this.primitiveType = PRIMITIVE_TYPE_INT;
  }

  /**
   * Sets the 'eventType', 'oldLongValue', 'newLongValue' and 'isSetChange'
   * fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldLongValue
   *            the new 'oldLongValue' value.
   * @param newLongValue
   *            the new 'newLongValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(int eventType, long oldLongValue, long newLongValue, boolean isSetChange) {
    setData(eventType, oldLongValue, newLongValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'eventType', 'oldLongValue' and 'newLongValue' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldLongValue
   *            the new 'oldLongValue' value.
   * @param newLongValue
   *            the new 'newLongValue' value.
   */
  public void setData(int eventType, long oldLongValue, long newLongValue) {
    this.eventType = eventType;
    // A long fills the field without any conversion.
    this.oldSimplePrimitiveValue = oldLongValue;
    this.newSimplePrimitiveValue = newLongValue;
    this.position = -1;
    this.primitiveType = PRIMITIVE_TYPE_LONG;
  }

  /**
   * Sets the 'eventType', 'oldShortValue', 'newShortValue' and
   * 'isSetChange' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldShortValue
   *            the new 'oldShortValue' value.
   * @param newShortValue
   *            the new 'newShortValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(int eventType, short oldShortValue, short newShortValue, boolean isSetChange) {
    setData(eventType, oldShortValue, newShortValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'eventType', 'oldShortValue' and 'newShortValue' fields.
   * 
   * @param eventType
   *            the new 'eventType' value.
   * @param oldShortValue
   *            the new 'oldShortValue' value.
   * @param newShortValue
   *            the new 'newShortValue' value.
   */
  public void setData(int eventType, short oldShortValue, short newShortValue) {
    this.eventType = eventType;
    // A short widens with its sign, so (short)-1 is stored as -1L.
    this.oldSimplePrimitiveValue = oldShortValue;
    this.newSimplePrimitiveValue = newShortValue;
    this.position = -1;
    this.primitiveType = PRIMITIVE_TYPE_SHORT;
  }

  /**
   * Sets the 'notifier', 'eventType', 'feature', 'oldValue',
   * 'newValue' and 'isSetChange' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param feature
   *            the new 'feature' value.
   * @param oldValue
   *            the new 'oldValue' value.
   * @param newValue
   *            the new 'newValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(InternalEObject notifier, int eventType,
                      EStructuralFeature feature, Object oldValue,
                      Object newValue, boolean isSetChange) {
    // Maps isSetChange onto the same position codes as the object overload without a notifier: -2
    // for a set change, -1 otherwise.
    setData(notifier, eventType, feature, oldValue, newValue, isSetChange ? -2 : -1);
  }

  /**
   * Sets the 'notifier', 'eventType', 'feature', 'oldValue' and
   * 'newValue' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param feature
   *            the new 'feature' value.
   * @param oldValue
   *            the new 'oldValue' value.
   * @param newValue
   *            the new 'newValue' value.
   */
  public void setData(InternalEObject notifier, int eventType,
                      EStructuralFeature feature, Object oldValue,
                      Object newValue) {
    // Uses -1 for the position, meaning no index and no set change.
    setData(notifier, eventType, feature, oldValue, newValue, -1);
  }

  /**
   * Sets the 'notifier', 'eventType', 'feature', 'oldValue',
   * 'newValue' and 'position' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param feature
   *            the new 'feature' value.
   * @param oldValue
   *            the new 'oldValue' value.
   * @param newValue
   *            the new 'newValue' value.
   * @param position
   *            the position value.
   */
  public void setData(InternalEObject notifier, int eventType,
                      EStructuralFeature feature, Object oldValue,
                      Object newValue, int position) {
    // The value fields are written first through the four-argument setData, and notifier and
    // feature after it. featureID is not written here, so it keeps its earlier value: -1 after
    // reset and on a fresh instance.
    setData(eventType, oldValue, newValue, position);
    this.notifier = notifier;
    this.feature = feature;
  }

  /**
   * Sets the 'notifier', 'eventType', 'feature', 'oldValue',
   * 'newValue' and 'position' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param feature
   *            the new 'feature' value.
   * @param oldValue
   *            the new 'oldValue' value.
   * @param newValue
   *            the new 'newValue' value.
   * @param position
   *            the position value.
   * @param wasSet
   *            if <code>false</code>, the position is encoded as unset.
   */
  public void setData(InternalEObject notifier, int eventType,
                      EStructuralFeature feature, Object oldValue,
                      Object newValue, int position, boolean wasSet) {
    // Same as the overload without wasSet, except that a false wasSet folds the unset flag into
    // position.
    setData(eventType, oldValue, newValue, position, wasSet);
    this.notifier = notifier;
    this.feature = feature;
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldValue', 'newValue'
   * and 'isSetChange' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldValue
   *            the new 'oldValue' value.
   * @param newValue
   *            the new 'newValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      Object oldValue, Object newValue, boolean isSetChange) {
    // Uses the same -2 and -1 position codes as the feature-based isSetChange overload.
    setData(notifier, eventType, featureID, oldValue, newValue, isSetChange ? -2 : -1);
  }


  /**
   * Counterpart of the feature-based overload, keyed by featureID. feature is not written here, so
   * on a pooled instance it is the null left by reset.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      Object oldValue, Object newValue,
                      int position, boolean wasSet) {
    setData(eventType, oldValue, newValue, position, wasSet);
    this.notifier = notifier;
    this.featureID = featureID;
  }


  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldValue' and
   * 'newValue' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldValue
   *            the new 'oldValue' value.
   * @param newValue
   *            the new 'newValue' value.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      Object oldValue, Object newValue) {
    setData(notifier, eventType, featureID, oldValue, newValue, -1);
  }



  /**
   * Writes featureID but not feature. position is stored exactly as given, with no unset encoding.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      Object oldValue, Object newValue,
                      int position) {
    setData(eventType, oldValue, newValue, position);
    this.notifier = notifier;
    this.featureID = featureID;
  }



  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldBooleanValue',
   * 'newBooleanValue' and 'isSetChange' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldBooleanValue
   *            the new 'oldBooleanValue' value.
   * @param newBooleanValue
   *            the new 'newBooleanValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      boolean oldBooleanValue, boolean newBooleanValue, boolean isSetChange) {
    // position must be overwritten after this call, because the five-argument overload sets it to
    // -1 through the value-only setData.
    setData(notifier, eventType, featureID, oldBooleanValue, newBooleanValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldBooleanValue' and
   * 'newBooleanValue' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldBooleanValue
   *            the new 'oldBooleanValue' value.
   * @param newBooleanValue
   *            the new 'newBooleanValue' value.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      boolean oldBooleanValue, boolean newBooleanValue) {
    // Writes the primitive fields, notifier and featureID. feature, oldValue and newValue are left
    // as they were, which is the cleared state from reset on a pooled instance.
    setData(eventType, oldBooleanValue, newBooleanValue);
    this.notifier = notifier;
    this.featureID = featureID;
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldByteValue',
   * 'newByteValue' and 'isSetChange' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldByteValue
   *            the new 'oldByteValue' value.
   * @param newByteValue
   *            the new 'newByteValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      byte oldByteValue, byte newByteValue, boolean isSetChange) {
    setData(notifier, eventType, featureID, oldByteValue, newByteValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldByteValue' and
   * 'newByteValue' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldByteValue
   *            the new 'oldByteValue' value.
   * @param newByteValue
   *            the new 'newByteValue' value.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      byte oldByteValue, byte newByteValue) {
    setData(eventType, oldByteValue, newByteValue);
    this.notifier = notifier;
    this.featureID = featureID;
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldCharValue',
   * 'newCharValue' and 'isSetChange' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldCharValue
   *            the new 'oldCharValue' value.
   * @param newCharValue
   *            the new 'newCharValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      char oldCharValue, char newCharValue, boolean isSetChange) {
    setData(notifier, eventType, featureID, oldCharValue, newCharValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldCharValue' and
   * 'newCharValue' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldCharValue
   *            the new 'oldCharValue' value.
   * @param newCharValue
   *            the new 'newCharValue' value.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      char oldCharValue, char newCharValue) {
    setData(eventType, oldCharValue, newCharValue);
    this.notifier = notifier;
    this.featureID = featureID;
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldDoubleValue',
   * 'newDoubleValue' and 'isSetChange' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldDoubleValue
   *            the new 'oldDoubleValue' value.
   * @param newDoubleValue
   *            the new 'newDoubleValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      double oldDoubleValue, double newDoubleValue, boolean isSetChange) {
    // Same order as the other primitive isSetChange overloads: -1 is written first, then replaced
    // by -2.
    setData(notifier, eventType, featureID, oldDoubleValue, newDoubleValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldDoubleValue' and
   * 'newDoubleValue' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldDoubleValue
   *            the new 'oldDoubleValue' value.
   * @param newDoubleValue
   *            the new 'newDoubleValue' value.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      double oldDoubleValue, double newDoubleValue) {
    setData(eventType, oldDoubleValue, newDoubleValue);
    this.notifier = notifier;
    this.featureID = featureID;
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldFloatValue',
   * 'newFloatValue' and 'isSetChange' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldFloatValue
   *            the new 'oldFloatValue' value.
   * @param newFloatValue
   *            the new 'newFloatValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      float oldFloatValue, float newFloatValue, boolean isSetChange) {
    setData(notifier, eventType, featureID, oldFloatValue, newFloatValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldFloatValue' and
   * 'newFloatValue' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldFloatValue
   *            the new 'oldFloatValue' value.
   * @param newFloatValue
   *            the new 'newFloatValue' value.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      float oldFloatValue, float newFloatValue) {
    setData(eventType, oldFloatValue, newFloatValue);
    this.notifier = notifier;
    this.featureID = featureID;
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldIntValue',
   * 'newIntValue' and 'isSetChange' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldIntValue
   *            the new 'oldIntValue' value.
   * @param newIntValue
   *            the new 'newIntValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      int oldIntValue, int newIntValue, boolean isSetChange) {
    setData(notifier, eventType, featureID, oldIntValue, newIntValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldIntValue' and
   * 'newIntValue' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldIntValue
   *            the new 'oldIntValue' value.
   * @param newIntValue
   *            the new 'newIntValue' value.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      int oldIntValue, int newIntValue) {
    setData(eventType, oldIntValue, newIntValue);
    this.notifier = notifier;
    this.featureID = featureID;
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldLongValue',
   * 'newLongValue' and 'isSetChange' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldLongValue
   *            the new 'oldLongValue' value.
   * @param newLongValue
   *            the new 'newLongValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      long oldLongValue, long newLongValue, boolean isSetChange) {
    setData(notifier, eventType, featureID, oldLongValue, newLongValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldLongValue' and
   * 'newLongValue' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldLongValue
   *            the new 'oldLongValue' value.
   * @param newLongValue
   *            the new 'newLongValue' value.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      long oldLongValue, long newLongValue) {
    setData(eventType, oldLongValue, newLongValue);
    this.notifier = notifier;
    this.featureID = featureID;
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldShortValue',
   * 'newShortValue' and 'isSetChange' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldShortValue
   *            the new 'oldShortValue' value.
   * @param newShortValue
   *            the new 'newShortValue' value.
   * @param isSetChange
   *            if <code>true</code>, the notification is marked as a set change.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      short oldShortValue, short newShortValue, boolean isSetChange) {
    setData(notifier, eventType, featureID, oldShortValue, newShortValue);
    if (isSetChange) {
      this.position = -2;
    }
  }

  /**
   * Sets the 'notifier', 'eventType', 'featureID', 'oldShortValue' and
   * 'newShortValue' fields.
   * 
   * @param notifier
   *            the new 'notifier' value.
   * @param eventType
   *            the new 'eventType' value.
   * @param featureID
   *            the new 'featureID' value.
   * @param oldShortValue
   *            the new 'oldShortValue' value.
   * @param newShortValue
   *            the new 'newShortValue' value.
   */
  public void setData(InternalEObject notifier, int eventType, int featureID,
                      short oldShortValue, short newShortValue) {
    setData(eventType, oldShortValue, newShortValue);
    this.notifier = notifier;
    this.featureID = featureID;
  }

  /**
   * The factory follows this link when it releases a whole chain. It must be read before reset,
   * because reset sets next to null.
   */
  public NotificationChain getNext(){
	  return next;
  }

  /**
   * Clears all fields so that the notification can be reused from a pool.
   */
  public void reset(){
	  // Every setData overload rewrites eventType, position and primitiveType, so the values set
	  // for those here matter only while the instance sits in the pool. The other fields are
	  // written by only some overloads. Clearing them here keeps the notifier, feature, values and
	  // chain link of the previous use out of the next one.
	  notifier = null;
	  // -1 means no feature ID. The feature-based setData overloads never write featureID, so this
	  // is the value they leave on a pooled instance.
	  featureID = -1;
	  feature = null;
	  primitiveType = 0;
	  eventType = 0;
	  oldValue = null;
	  newValue = null;
	  oldSimplePrimitiveValue = 0;
	  newSimplePrimitiveValue = 0;
	  oldIEEEPrimitiveValue = 0;
	  newIEEEPrimitiveValue = 0;
	  position = -1;
	  // Detaching from any chain means a reused instance starts as a single notification.
	  next = null;
  }

}
