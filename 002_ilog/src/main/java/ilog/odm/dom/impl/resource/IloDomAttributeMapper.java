/*
 * Maps one EMF attribute to one slot of a record, in both directions. fromObjectModel copies a
 * value from an object into the record slot at the field index; for proxies and key parts it takes
 * the value from the object key instead. toObjectModel writes the slot back to the object and
 * unsets the feature when the slot is null. When setJavaType has set a Java type, values going
 * into the object pass through a constructor of that type, and values coming out pass through a
 * no-argument converter method; both are found once by reflection and reused.
 */
package ilog.odm.dom.impl.resource;

import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.dom.impl.IloDomAbstractObjectKey;
import ilog.odm.dom.impl.IloDomObjectImpl;
import ilog.odm.utils.IloLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The mapper for features (EAttribute) of DOM objects.
 */
public class IloDomAttributeMapper extends IloDomClassEntryMapper {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * A protected logger for resource classes.
   */
  protected final static Logger LOG = IloLogger.getDomLogger();

  /**
   * Position of this attribute's value in the record's value list; isMappingForField matches on
   * it.
   */
  private int _recordFieldIndex = 0;
  private Class<?> _javaType;
  private Constructor<?> _javaTypeConstructor;
  private Method _javaTypeConverter;
  /**
   * Position among the key parts, Integer.MIN_VALUE until set; the object key is read at this
   * value plus one.
   */
  private int _recordFieldKeyPartIndex = Integer.MIN_VALUE;

  public int getRecordFieldIndex() {
    return _recordFieldIndex;
  }

  public void setRecordFieldIndex(int value) {
    _recordFieldIndex = value;
  }

  public int getRecordFieldKeyPartIndex() {
    return _recordFieldKeyPartIndex;
  }

  public void setRecordFieldKeyPartIndex(int value) {
    _recordFieldKeyPartIndex = value;
  }

  public Class<?> getJavaType() {
    return _javaType;
  }

  /**
   * Sets the Java type of the associated attribute. A constructor of that
   * type taking the record field's class, and a converter method returning
   * that class, are looked up by reflection.
   * @param type
   * @param fieldType
   */
  public void setJavaType(Class<?> type, IloDomRecordFieldType fieldType) {
    _javaType = type;
    String converterMethodName = null;
    Class<?> fieldClass = null;
    // Chooses the record-side class and the converter name; for example FIELD_INT asks for a
    // constructor taking int and a method named toInteger that returns int.
    switch (fieldType) {
    case FIELD_BOOL:
      fieldClass = Boolean.TYPE;
      converterMethodName="toBoolean";
      break;
    case FIELD_DOUBLE:
      fieldClass = Double.TYPE;
      converterMethodName="toDouble";
      break;
    case FIELD_INT:
      fieldClass = Integer.TYPE;
      converterMethodName="toInteger";
      break;
    case FIELD_LONG:
      fieldClass = Long.TYPE;
      converterMethodName="toLong";
      break;
    case FIELD_STRING:
      fieldClass = String.class;
      converterMethodName="toString";
      break;
    case FIELD_DATE:
      fieldClass = Date.class;
      converterMethodName="toDate";
      break;
    case FIELD_TIME:
      fieldClass = Time.class;
      converterMethodName="toTime";
      break;
    case FIELD_TIMESTAMP:
      fieldClass = java.util.Date.class;
      converterMethodName="toTimestamp";
      break;
    default:
      break;
    }
    // A missing constructor or converter is only logged and leaves the field null, so the matching
    // conversion later yields null instead of failing.
    try {
      _javaTypeConstructor = type.getConstructor(fieldClass);
    } catch (SecurityException e) {
      LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
    } catch (NoSuchMethodException e) {
      IloDomMessageCodes.CIVOC1027W_CONVERTER_CONSTRUCTOR_NOT_FOUND.log(e);
    }
    try {
      _javaTypeConverter = type.getMethod(converterMethodName, (Class[])null );
      // A method with the right name but another return type is discarded, so a kept converter
      // always returns the field class.
      if (!fieldClass.equals(_javaTypeConverter.getReturnType())) {
        _javaTypeConverter=null;
        IloDomMessageCodes.CIVOC1025W_CONVERTER_METHOD_NOT_FOUND.log();
      }
    } catch (SecurityException e) {
      LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
    } catch (NoSuchMethodException e) {
      IloDomMessageCodes.CIVOC1025W_CONVERTER_METHOD_NOT_FOUND.log(e);
    }
  }

  @Override
  public void fromObjectModel(IloDomResourceImpl res, IloDomObjectImpl obj, IloDomRecord r) {
    // For a proxy only key-part fields are filled, and they come from the object key, which holds
    // key part i at position i + 1.
    if (obj.eIsProxy()) {
      IloDomAbstractObjectKey recordKey = obj.getObjectKey();
      IloDomRecordField field=r.getType().getFields().get(_recordFieldIndex);
      if (recordKey != null && field.isKeyPart()) {
        r.getValues().set(_recordFieldIndex, recordKey.get(field.getKeyPartIndex()+1));
      }
    } else if (!getEFeature().isUnsettable() || obj.eIsSet(getEFeature())) {
      Object value = null;
      // A key part takes its value from the object key rather than the feature; a null value from
      // either source leaves the slot untouched.
      if (isKeyPart() && obj.getObjectKey() != null) {
        value = obj.getObjectKey().get(_recordFieldKeyPartIndex + 1);
        if (value != null) {
          r.getValues().set(_recordFieldIndex, value);
        } 
      } else {
        value = obj.eGet(getEFeature());
        if (value != null) {
          if (_javaType == null) {
            r.getValues().set(_recordFieldIndex, value);
          } else {
            r.getValues().set(_recordFieldIndex, convertFromType(value));
          }
        }
      }
    }
  }

  @Override
  public void toObjectModel(IloDomResourceImpl res, IloDomObjectImpl o, IloDomRecord r) {
    Object v = r.getValues().get(_recordFieldIndex);
    if (v == null) {
      // A null slot clears the feature instead of storing null.
      o.eUnset(getEFeature());
    } else {
      if (_javaType == null) {
        // Strings go through the resource's string cache so equal values can share one instance.
        if (v instanceof String)
          v = res.getFromStringCache((String) v);
        o.eSet(getEFeature(), v);
      } else {
        o.eSet(getEFeature(), convertToType(v));
      }
    }
  }

  /**
   * Builds the Java type from the raw record value through the constructor found in setJavaType;
   * any exception is logged and turned into null.
   */
  private Object convertToType(Object value) {
    if (_javaTypeConstructor == null)
      return null;
    try {
      return _javaTypeConstructor.newInstance(value);
    } catch (Exception e) {
      IloDomMessageCodes.CIVOC1028W_CONVERTER_CONSTRUCTOR_EXCEPTION.log(e);
      return null;
    }
  }
  
  /**
   * Calls the converter on the Java-typed value to get the record value; failures are logged and
   * give null.
   */
  private Object convertFromType(Object value) {
    if (_javaTypeConverter == null)
      return null;
    try {
     return  _javaTypeConverter.invoke(value);
    } catch (Exception e) {
      IloDomMessageCodes.CIVOC1026W_CONVERTER_METHOD_EXCEPTION.log(e);
      return null;
    }
  }
  
  @Override
  public boolean isMappingForField(int index) {
    return _recordFieldIndex == index;
  }

}
