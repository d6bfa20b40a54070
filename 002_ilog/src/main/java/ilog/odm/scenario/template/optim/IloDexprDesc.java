package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Description of a decision expressions.
 * For each decision expression linked to an optimization criteria, the signature, label and the list of levels are available.
 */
public class IloDexprDesc extends IloXMLLocatedObject {
	private static final long      serialVersionUID      = -93025180507252250L;
	public static final String     COPYRIGHT_NOTICE      = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

  private final String           _name;
	private final String           _valueFormat;
	private IloMessageDesc         _label;
	private final ArrayList<IloDexprLevelDesc>    _levels;
  
  private boolean _exploreDeeper = false;

	public IloDexprDesc(IloXMLLocation loc, IloGoalsDesc goals, String name,
			String valueFormat) {
		super(loc);
		_levels = new ArrayList<IloDexprLevelDesc>();
		_name = name;
		_valueFormat = valueFormat;
		// Registers itself with goals as the last step, after its fields are set. goals must not
		// be null.
		goals.addDexprDesc(this);
	}

	/**
	 * Returns the signature of the decision expression.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Returns the value format of the decision expression.
	 */
	public String getValueFormat() {
		return _valueFormat;
	}

	/**
	 * Add a key granularity level to this dexpr.
	 *  */
	void addLevel(IloDexprLevelDesc dexprLevelDesc) {
		_levels.add(dexprLevelDesc);
	}
	

	/**
	 * Removes the levels whose key description has no keys.
	 */
	public void removeInvalidLevels() {
		// Goes through the iterator's remove so the list can shrink during the loop. Every level
		// must have a key description set, or this dereferences null.
		for (Iterator<IloDexprLevelDesc> it = _levels.iterator() ; it.hasNext() ;) {
			IloDexprLevelDesc level = it.next();
			if (level.getKeyDescription().getKeysDescription().length == 0)
				it.remove();	
		}
	}
	
	/**
	 * Returns the number of key granularity levels.
	 */
	public int getLevelCount() {
		return _levels.size();
	}

	/**
	 * Creates a new iterator on the key granularity levels.
	 */
	public Iterator<IloDexprLevelDesc> levels() {
		// Live iterator over the internal list, so its remove() deletes the level.
		return _levels.iterator();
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
	 * Calls the appropriate <em>visit</em> method of the visitor.
	 */
	public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
		return v.visitDexprDesc(this, input);
	}

  public boolean exploreDeeper() {
    // True while any level remains, whatever the flag says. The flag only matters once there are
    // no levels. Because of this, removeInvalidLevels can change the result.
    return (_levels.size() > 0) || _exploreDeeper;
  }

  public void setExploreDeeper(boolean exploreDeeper) {
    _exploreDeeper = exploreDeeper;
  }

}
