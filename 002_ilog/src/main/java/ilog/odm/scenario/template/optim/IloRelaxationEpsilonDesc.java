/*
 * Turns an XML epsilon type string into one of four int codes at construction. It keeps a numeric
 * value only for the value type and rejects any other string with an IllegalArgumentException.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

/***
 * Description of a relaxation epsilon, identified by its type and, for the
 * value type, an explicit value.
 */
public class IloRelaxationEpsilonDesc extends IloXMLLocatedObject implements Serializable, IloXMLLocated {
  public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
  
  private static final long serialVersionUID = 965499905581414135L;
  
  public static final String EP_RHS_XML_TYPE = "EpRHS".intern();
  public static final String EP_INT_XML_TYPE = "EpInt".intern();
  public static final String VALUE_XML_TYPE = "value".intern();
  public static final String EP_RELAX_XML_TYPE = "EpRelax".intern();
  
  /**
   * These codes are stored in _type and returned by getType; callers compare against them rather
   * than the XML strings.
   */
  public static final int EP_RHS_TYPE = 0;
  public static final int EP_INT_TYPE = 1;
  public static final int EP_RELAX_TYPE = 2;
  public static final int VALUE_TYPE = 3;
  
  
  int _type;
  /**
   * Null for every type except VALUE_TYPE, even when a value was passed.
   */
  Double _value;

  /**
   * Matching is exact and case-sensitive. "EpInt" gives type 1 and drops a_value, and "value" with
   * 0.5 gives type 3 and value 0.5, while "epint" or a null type throws.
   */
  public IloRelaxationEpsilonDesc(IloXMLLocation loc, String a_type, Double a_value) {
    super(loc);
    if(EP_RHS_XML_TYPE.equals(a_type)){
      _type = EP_RHS_TYPE;
    }else if(EP_INT_XML_TYPE.equals(a_type)){
      _type = EP_INT_TYPE;
    }else if(VALUE_XML_TYPE.equals(a_type)){
      _type = VALUE_TYPE;
      _value = a_value;
    }
    else if(EP_RELAX_XML_TYPE.equals(a_type)){
      _type = EP_RELAX_TYPE;
    }else{
      throw new IllegalArgumentException("Illegal Relaxation Epsilon Type : "+a_type);
    }
  }

  public int getType(){
    return _type;
  }

  
  
  public Double getValue() {
    return _value;
  }

  public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
    return v.visitRelaxationEpsilonDesc(this, input);
  }


}
