package psdi.common.parse;

import com.ibm.tivoli.maximo.expression.Expression;
import com.ibm.tivoli.maximo.expression.ExpressionContext;
import com.ibm.tivoli.maximo.expression.FormulaUtils;
import com.ibm.tivoli.maximo.expression.ObjectFormulaCache;
import com.ibm.tivoli.maximo.expression.ObjectFormulaInfo;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AttributeNode extends TreeNodeAdapter {

	/**
	 * Make an appropriate node type for the attribute name. resolve some
	 * reserved keywords
	 * 
	 * @param attribute
	 *            the attribute name
	 * @return TreeNode the created treenode
	 */
	public static TreeNode createNode(String attribute) throws ParseException {
		// The colon is stripped before keyword checks, so ":YES" also yields a YesNode.
		String attrName;
		if (attribute.startsWith(":")) { // strip off prepended colon, if
											// present. For WhereClause parsing.
											// where
			attrName = attribute.substring(1); // clauses are Maximo attributes
												// that usually start with a
												// colon (:)
		} else {
			attrName = attribute;
		}
		// Keywords match in any case and are checked before the generic reserved keys and
		// attributes.
		if (attrName.equalsIgnoreCase("YES")) { // "YES" reserved keyword ==
												// boolean true == 1
			return new YesNode();
		}
		if (attrName.equalsIgnoreCase("NO")) { // "NO" reserved keyword ==
												// boolean false == 0
			return new NoNode();
		}
		if (attrName.equalsIgnoreCase("DATE")
				|| attrName.equalsIgnoreCase("&DATE&")) { // "DATE" reserved
															// keyword == "today
															// (date only)"
			DateNode dateNode = new DateNode(null);
			dateNode.setDateOnly(true);
			return dateNode;
		}
		if (attrName.equalsIgnoreCase("DATETIME")
				|| attrName.equalsIgnoreCase("&DATETIME&")) { // "DATETIME"
																// reserved
																// keyword ==
																// "now"
			return new DateNode(null);
		}
		
	     // Reserved string keys are tested only after the date and boolean keywords, so those keep
	     // their own node types.
	     if (SqlFormat.isStrReservedKey(attrName) ) { // other string reserved keywords
	    	 return new StringReservedKeyNode(attrName);
	     }

		return new AttributeNode(attrName);
	}

	private String attributeName;
	
	  private boolean formula = false;
	  
	  /**
	   * When true, values come from the mbo's initial value instead of its current value.
	   */
	  boolean oldValue = false;

	/**
	 * Create an AttributeNode, stripping the colon, formula ("exp$") and
	 * old value ("$old_") prefixes from the attribute name.
	 * 
	 * @param attribute
	 *            the attribute name referred to by this node.
	 */
	public AttributeNode(String attribute) {
	    oldValue = false;
		// Prefixes are removed in order: colon, then "exp$", then "$old_", e.g. ":exp$COST" gives
		// "COST" as a formula.
		if (attribute.startsWith(":")) { // strip off prepended colon, if
											// present. For WhereClause parsing.
											// where
											// clauses are Maximo attributes
											// that usually start with a colon
											// (:)
			this.attributeName = attribute.substring(1);
		} else {
			this.attributeName = attribute;
		}

	    if (attributeName.startsWith("exp$"))
	    {
	      attributeName = attributeName.substring(4);
	      formula = true;
	    }
		
	  // The text "$old_" anywhere in the name sets old-value reads, and five characters are cut
	  // from the front.
	  if (attributeName.indexOf("$old_") != -1)
	  {
	    attributeName = attributeName.substring("$old_".length());    
	    oldValue = true;
	  }

	}  
  /**
   * Get the attribute name.
   * 
   * @return java.lang.String the attribute name refered to by this node.
   */
  public String getAttributeName() {
    return attributeName;
  }

  /**
   * Get the value of the parsereference as a boolean.
   * @param mbo	the mbo from which to retrieve the value.
   * @return boolean the value of the parse reference from the mbo.
   */
  @Override
public boolean getBoolean(MboRemote mbo) throws MXException, RemoteException {
    // The formula flag does not apply here; only getDouble and getInt evaluate formulas.
    if (oldValue) {
      return mbo.getInitialValue(attributeName).asBoolean();
    } else {
      return mbo.getBoolean(attributeName);
    }
  }

  /**
   * Get the value of the parsereference as a date.
   * @param mbo	the mbo from which to retrieve the value.
   * @return java.util.Date the values of the parsereference from the mbo.
   */
  @Override
public Date getDate(MboRemote mbo) throws MXException, RemoteException {
    if (oldValue) {
      return mbo.getInitialValue(attributeName).asDate();
    } else {
      return mbo.getDate(attributeName);
    }
  }

  /**
   * Get the value of the parsereference as a string.
   * @param mbo	the mbo from which to retrieve the value.
   * @return java.lang.String the values of the parsereferences from the mbo.
   */
  @Override
public String getString(MboRemote mbo) throws MXException, RemoteException {
	String result = null;
	if (oldValue) {
		result = mbo.getInitialValue(attributeName).asString();
	} else {
		result = mbo.getString(attributeName);
	}
	return result;
	
  }

  /**
   * Evaluate the object formula defined for the mbo under the given name.
   * 
   * @param	mbo	the mbo the formula is evaluated for.
   * @param	formulaProp	the formula name.
   * @return BigDecimal	value of the formula, or null if none is found.
   */
  public BigDecimal handleFormulas(MboRemote mbo, String formulaProp) throws RemoteException, MXException {
	    // Formula names are looked up upper-cased for the mbo's object name.
	    String fName = formulaProp.toUpperCase();
	    ObjectFormulaInfo formulaInfo;
	    String formulaExp = null;
		try {
			formulaInfo = ObjectFormulaCache.getInstance().getFormulas(mbo.getName(), fName);
			if (formulaInfo == null)
				return null;
			formulaExp = FormulaUtils.getObjectFormulaForMbo(mbo, formulaInfo);
		} catch (RemoteException | MXException e1) {
			throw e1;
		}

	   // Null when no formula expression applies to the mbo.
	   if( formulaExp == null )
			return null;
		 Expression e = new Expression(formulaExp, new ExpressionContext<>(mbo ));
		 BigDecimal value=e.eval();
		 return value;
  }

  /**
   * Get the value of the parsereference as a double.
   * @param 	mbo	the mbo from which to retrieve the value.
   * @return double the values of the parsereference from the mbo.
   */
  @Override
public double getDouble(MboRemote mbo) throws MXException, RemoteException {
    // Formula nodes use the formula result instead of the attribute value.
    if (formula) {
      BigDecimal value = handleFormulas(mbo, attributeName);
      if (value == null) {
        throw new MXApplicationException("parse", "badattribute",
            new Object[] { attributeName });
      }
      return value.doubleValue();
    } else {
      if (oldValue) {
        return mbo.getInitialValue(attributeName).asDouble();
      } else {
        return mbo.getDouble(attributeName);
      }
    }
  }

  /**
   * Get the value of the parsereference as an int.
   * @param mbo	the mbo from which to retrieve the value.
   * @return int the values of the parsereference from the mbo.
   */
  @Override
public int getInt(MboRemote mbo) throws MXException, RemoteException {
    if (formula) {
      BigDecimal value = handleFormulas(mbo, attributeName);
      if (value == null) {
        throw new MXApplicationException("parse", "badattribute",
            new Object[] { attributeName });
      }
      return value.intValue();
    } else {
      if (oldValue) {
        return mbo.getInitialValue(attributeName).asInt();
      } else {
        return mbo.getInt(attributeName);
      }
    }
  }

  /**
   * Return the node's type.
   * @return int always -1, the type depends on the mbo attribute.
   */
  @Override
public int getNodeDataType() {
    // The real type is known only per mbo; see getAttributeDataType.
    return -1;
  }

  /**
   * Return the node's type.
   * @param 	mbo	the mbo.
   * @return int the node's type derived from the attribute's data type.
   */
public int getAttributeDataType(MboRemote mbo) throws MXException, RemoteException {

    MboValueData mvd = null;
    // Formula nodes report type 2 without looking the attribute up.
    if (formula) {
      return 2;
    }

    try {
      mvd = mbo.getMboValueData(attributeName, true);
    } catch (NullPointerException npe) {
      throw new MXApplicationException("parse", "badattribute",
          new Object[] { attributeName });
    }

    // map the attribute's data type to the node's type
    switch (mvd.getTypeAsInt()) {
    case 0:
    case 1:
    case 2:
    case 13:
    case 14:
    case 17: {
      return 1;
    }
    case 3:
    case 4:
    case 5: {
        return 3;
      }
    case 6:
    case 7:
    case 8:
    case 9:
    case 10:
    case 11:
    case 19: {
        return 2;
      }
    case 12: {
        return 0;
      }
    default: {
        return -1;
      }
    }

  }

  /**
   * This method should be called once after the construction of the node.
   * An exception should be thrown if the operands are invalid.
   * Also used to bind parsecompcontext to the nodes ( it aids in retrieving the value).
   * @param	operands the operands.
   * @throws MXException.
   */
  @Override
public void setOperands(MboRemote mbo, Vector operands) throws MXException,
      RemoteException {
  }

  /**
   * Build the information string.
   * @return java.lang.String the information string.
   */
  @Override
protected String parentInfoString() {
    return "ATTRIBUTE " + attributeName;
  }
  
  @Override
  protected String childrenInfoString()
  {
  	// An attribute node has no children to describe.
  	return null;
  }

}
