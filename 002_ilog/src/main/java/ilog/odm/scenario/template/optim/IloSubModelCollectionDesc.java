/*
 * Maps sub-model names to their descriptions for lookup by name, as IloOptimDesc does when it
 * walks its sub-models.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.util.HashMap;
import java.util.Set;

public class IloSubModelCollectionDesc extends IloXMLLocatedObject  {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";
	
  private static final long serialVersionUID = -7017752955183916567L;
  HashMap<String, IloSubModelDesc> _subModelsByName = new HashMap<String, IloSubModelDesc>();

  public IloSubModelCollectionDesc(IloXMLLocation loc) {
    super(loc);
  }
  public void addSubModelDesc(String name, IloSubModelDesc desc) {
    // Put replaces any earlier description stored under the same name.
    _subModelsByName.put(name, desc);
  }
  
  /**
   * Returns null when no sub-model has that name.
   */
  public IloSubModelDesc getSubModelDesc(String name) {
    return _subModelsByName.get(name);
  }
  
	public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
		return v.visitSubModelCollectionDesc(this,input);
	}
	
	/**
	 * A live key view of the map: later additions show up in it, and its iteration order is
	 * unspecified.
	 */
	public Set<String> getSubModelNames() {
		return _subModelsByName.keySet();
	}
}
