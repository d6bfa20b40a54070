package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p>
 * This class represents a property used to design BRL Actions or Conditions.
 *</p>
 * A property has a string name with associated property indicators.
 *
 */
public class IlrBRLProperty implements IlrGrammarConstants, Serializable {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme " +
         "Works 2005,2012";
  /**
   * The fields are package-private, so classes in this package can change them without the
   * setters.
   */
  String name;
  int type;
  String[] enumValues;
  Class classOfInstances;

  /**
   * <p>
   * Creates a property with a name and a type id.
   * </p> 
   * @param name A String which is the name of the property.
   * @param type The property type id.
   * @param classOfInstances The class that represents the type of the property.
   */

  public IlrBRLProperty(String name,
                       int type,
                       Class classOfInstances) {
  	this.name=name;
  	this.type=type;
  	this.classOfInstances=classOfInstances;
  }

  /**
   * <p>
   * Creates a property with a name and a type id.
   * </p> 
   * @param name A String which is the name of the property.
   * @param type The property type id.
   *
   */
  public IlrBRLProperty(String name,
                       int type) {
    this.name=name;
    this.type=type;
  }

  /**
   * <p>
   * Creates a property with a name.
   * </p> 
   * @param name A String which is the name of the property.
   *
   */
  public IlrBRLProperty(String name) {
  	// Uses type id 0 and leaves enumValues and classOfInstances null.
  	this(name,0);
  }

  /**
   * <p>
   * Creates a property with a name, a type id and a set of possible values.
   * </p> 
   * @param name A String which is the name of the property.
   * @param type The property type id.
   * @param enumValues The array of Strings representing the set of 
   * values for the property.
   *
   */
  public IlrBRLProperty(String name,
                       int type,
                       String[] enumValues) {
    this(name,type);
    this.enumValues=enumValues;
  }
  
  /**
   * <p>
   * Create the property value represented by a given string 
   * </p> 
   *
   */
  public Object makeValue(String propertyValue, 
  												ClassLoader loader,
                          IlrBOMTokenObjectModel tom)
             throws IlrBRLProperties.InvalidPropertyValueException {
    // Only ids 5, 6 and 7 convert; others return the string unchanged. Ids 6 and 7 need a non-null
    // tom; id 5 uses classOfInstances as the required supertype, and null skips that check.
    switch (type) {
      case 5:
        return IlrBRLProperties.instanceValue(getName(), propertyValue,
                                              classOfInstances, loader);
      case 6:
      {
      	// This local hides the int field type for the rest of the block.
      	IlrType type = tom.getTypeByName(propertyValue);
        if(type ==null){
      	  // The message-only constructor is used, so unlike id 5 the text names no property.
      	  throw new IlrBRLProperties.InvalidPropertyValueException(
      	  	    "type not found: "+propertyValue);
      	} else {
      	  return type;
      	}  	  
      }	        
      case 7:
      {
      	IlrClass clazz = tom.getClassByName(propertyValue); 
      	if(clazz ==null){
      	  throw new IlrBRLProperties.InvalidPropertyValueException(
      	  	    "class not found: "+propertyValue);
      	} else {
      	  return clazz;
      	}   	
      }
      default:
        return propertyValue;
    }
  }

  /**
   * <p>
   * Merges 2 array of properties  
   * </p> 
   * @param first one property array.
   * @param second other property array.
   * @return resulting array of properties.
   */
  
  public static IlrBRLProperty[] merge(IlrBRLProperty[] first,
                                    IlrBRLProperty[] second) {

    // A null array returns the other array itself, not a copy; both null gives null.
    if (first == null) {
      return second;
    } else if (second == null) {
      return first;
    } else {
      // All of first, then the names in second that are not in first; on a shared name the entry
      // from first wins. E.g. {a,b} and {b,c} give {a,b,c}. Repeats within second are all added.
      ArrayList list = new ArrayList(Arrays.asList(first));
      int nb = second.length;
      for (int i = 0; i < nb; i++) {
        if (!findProperty(second[i], first)) {
          list.add(second[i]);
        }
      }
      return (IlrBRLProperty[])list.toArray(new IlrBRLProperty[list.size()]);
    }
  }
  
  /**
   * <p>
   * Finds if a property is in the array of properties  
   * </p> 
   * @param property A property.
   * @param properties An array of properties.
   * @return true if property is an element of properties, false otherwise.   
   */
  
  public static boolean findProperty(IlrBRLProperty property,
                                  IlrBRLProperty[] properties) {
    if (properties == null) {
      return false;
    } else {
      int nb = properties.length;
      IlrBRLProperty prop;
      for (int i = 0; i < nb; i++) {
        prop = properties[i];
        // Matches by name only; a null element or a null name throws NullPointerException.
        if (prop.getName().equals(property.getName())) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * <p>
   * Gets the name of this property  
   * </p> 
   * @return a String the name of this property.
   */
  
  public String getName() {
    return name;
  }
  
  /**
   * <p>
   * Sets the name of this property  
   * </p> 
   * @param name A string, the new name of the property.
   */
  
  public void setName(String name) {
    this.name=name;
  }
  
  /**
   * <p>
   * Gets the associated type id of this property  
   * </p> 
   * @return the type id.
   */
  
  public int getType() {
    return type;
  }
  
  /**
   * <p>
   * Sets the type id of this property  
   * </p> 
   * @param type the property type id to be set.
   */
  
  public void setType(int type) {
    this.type=type;
  }
  
  /**
   * <p>
   * Gets the values of this property  
   * </p> 
   * @return the property values array.
   */
  
  public String[] getEnumValues() {
    return enumValues;
  }
  
  /**
   * <p>
   * Set the values of this property  
   * </p> 
   * @param enumValues the new property values array.
   */
  public void setEnumValues(String[] enumValues) {
    this.enumValues=enumValues;
  }
  
  /**
   * <p>
   * Gets the class that represents this property  
   * </p> 
   * @return the class of this property.
   */
  
  public Class getClassOfInstances() {
  	return classOfInstances;
  }
  
  /**
   * <p>
   * Set the class that represents the values of this property  
   * </p> 
   * @param classOfInstances The new class of this property.
   */
  
  public void setClassOfInstances(Class classOfInstances) {
  	this.classOfInstances=classOfInstances;
  }
  
}
