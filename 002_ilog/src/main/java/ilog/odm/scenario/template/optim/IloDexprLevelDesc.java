package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

/**
 * Description of a key and label of a level entering in a dexpr calculation.
 */
public class IloDexprLevelDesc extends IloXMLLocatedObject {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	
	/**
	 * Null until setKeyDescription is called. IloDexprDesc.removeInvalidLevels dereferences it, so
	 * it must be set before that runs.
	 */
	private IloKeyDesc _key;
	private IloMessageDesc _label;
	/**
	 * Independent of the owning dexpr's own value format.
	 */
	private String _valueFormat;
	
	public IloDexprLevelDesc(IloXMLLocation loc, IloDexprDesc dexprDesc) {
		super(loc);
		// Attaches itself to dexprDesc, so creating a level is enough to register it. dexprDesc
		// must not be null.
		dexprDesc.addLevel(this);
	}
	
	/**
	 * Returns the descriptor of the level key.
	 * 
	 * @see IloKeyDesc
	 */
	public IloKeyDesc getKeyDescription() {
	  return _key;
	}
	
	/**
	 * Sets the descriptor of the level key.
	 * 
	 * @see IloKeyDesc
	 */
	public void setKeyDescription(IloKeyDesc keyDesc) {
	  _key = keyDesc;
	}
	
	/**
	 * Returns the descriptor containing the label expression.
	 * 
	 * @see IloMessageDesc
	 */
	public IloMessageDesc getLabelDesc() {
		return _label;
	}
	
	/**
	 * Sets the descriptor containing the label expression.
	 * 
	 * @see IloMessageDesc
	 */
	public void setLabelDesc(IloMessageDesc label) {
		_label = label;
	}
	
	/**
	 * Returns the level value format.
	 */
	public String getValueFormat() {
		return _valueFormat;
	}
	
	/**
	 * Sets the level value format.
	 */
	public void setValueFormat(String valueFormat) {
		_valueFormat = valueFormat;
	}
	
	/**
	 * Calls the appropriate <em>visit</em> method of the visitor.
	 */
	public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
		return v.visitDexprLevelDesc(this, input);
	}

}
