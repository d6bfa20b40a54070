/*
 * Keeps a rule task's form templates twice: in a Vector that preserves insertion order and in a
 * HashMap keyed by template id for quick lookups. addRuleTemplate keeps the two in step and
 * replaces any template whose id is already present. Default folders and rule instances go into an
 * IloRuleTaskInput built from the task id. An instance is accepted only if its template id is
 * already registered, so templates must be added before instances. The constraint and customizable
 * flags are fixed when the object is built.
 */
package ilog.odm.scenario.template;

import ilog.odm.scenario.IloRuleInstance;
import ilog.odm.scenario.input.IloRuleTaskInput;
import ilog.odm.utils.IloSafeIteratorAdaptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class represent the profile of a rule task. 
 * In particular it stores the list of the rule template contains by the task.
 */
public class IloRuleTaskProfile {
  
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";//$NON-NLS-1$
  
  private final String _id;
  private final Vector _templates = new Vector();
  private final HashMap _templateMap = new HashMap();
  private final IloRuleTaskInput _defaultInput ;
  private final boolean _constraint;
  private final boolean _customizable;
  
  public IloRuleTaskProfile(String id, boolean isConstraint, boolean isCustomizable) {
    _id = id;
    _defaultInput = new IloRuleTaskInput(_id);
    _constraint = isConstraint;
    _customizable = isCustomizable;
  }
  
	public String getId() {
		return _id;
	}
  
  /**
   * Removes only the first Vector entry with a matching id, then the map entry. The loop breaks
   * right after the removal so the iterator is never advanced over the changed Vector.
   */
  private void removeTemplate(String templateId) {
    for  (Iterator it= _templates.iterator() ; it.hasNext();) {
      IloFormTemplate cur = (IloFormTemplate)it.next();
      if (cur.getId().equals(templateId)) {
        _templates.remove(cur);
        break;
      }
    }
    _templateMap.remove(templateId);
  }
  
  /**
   * A duplicate id moves the template to the end. For example, adding A, then B, then a new A
   * leaves the order B, A, with the map pointing at the new A.
   */
  public void addRuleTemplate(IloFormTemplate newTemplate) {
    // make sure that the templates are unique.
    if (_templateMap.get(newTemplate.getId()) != null) {
      System.err.println("Warning: template with same ID "+newTemplate.getId() +" added twice");
      System.err.println("Removing previous template");
      removeTemplate(newTemplate.getId());
    }
    
    _templates.add(newTemplate);
    _templateMap.put(newTemplate.getId(), newTemplate);
  }
  
  /**
   * Returns false, and leaves the default input unchanged, when the instance's template id is
   * unknown. Otherwise it returns whatever addRule reports.
   */
  public boolean addDefaultInstance(String folderId, IloRuleInstance newInstance, boolean active, String priority) {
    if (_templateMap.get(newInstance.getTemplateId()) == null) {
      return false;
    }
    return _defaultInput.addRule(folderId, newInstance, active, priority);
  }
  
  public boolean addDefaultFolder(String folderId, String folderName, String parentId, boolean active, String priority ) {
    return _defaultInput.addFolder(folderId, folderName, parentId, active, priority );
  }
  
	public Iterator getRuleTemplates() {
		return new IloSafeIteratorAdaptor(_templates.iterator());
	}

	/**
	 * Scans the ordered Vector instead of the map, and returns null when no id matches.
	 */
	public IloFormTemplate getRuleTemplate(String templateId) {
    for (Iterator it = getRuleTemplates() ; it.hasNext() ;) {
      IloFormTemplate template = (IloFormTemplate) it.next();
      if (template.getId().equals(templateId)) 
        return template;
    }
    return null;
  }

	public boolean isConstraint() {
		return _constraint;
	}

	public boolean isCustomizable() {
		return _customizable;
	}

	public IloRuleTaskInput getDefaultInput() {
		return _defaultInput;
	}
  
}
