/*
 * Groups rule templates under one category id and registers a content schema for that category in
 * the rule-category namespace. The constructor derives the category table id and then registers
 * the schema. addRuleTemplate keeps an ordered vector and a map keyed by instance table id string,
 * and it rejects duplicate table ids. Priority is a free string that defaults to "medium".
 */
package ilog.odm.scenario.template.rule;

import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.template.IloNameSpaceProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.scenario.template.optim.IloOptimizationDescVisitor;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.viewconfig.IloStudioConfigException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Collects a list of {@link IloRuleTemplate} instance.
 */
public class IloRuleCategory extends IloXMLLocatedObject
{
  public static final String             COPYRIGHT_NOTICE     = "Copyright IBM Corporation 2005,2012";
  private static final long              serialVersionUID     = 7187882674437280906L;


  public static final String             RULE_CATEGORY_PREFIX = "RCTable_";
  private String priority = "medium"; // medium by default.

  private final String                   _id;
  private final IloTableId _ruleCategoryTableId;
  private final Vector<IloRuleTemplate> _ruleTemplates       = new Vector<IloRuleTemplate>();
  /**
   * Mirrors _ruleTemplates, keyed by the string form of each template's instance table id, for
   * getRuleTemplate lookups.
   */
  private final HashMap<String, IloRuleTemplate> _ruleTemplateMap     = new HashMap<String, IloRuleTemplate>();


  public IloRuleCategory(IloXMLLocation where,
                         String id, IloNameSpaceProfileManager ns)
                        
  {
    super(where);
    _id = id;
    // The table id must be set before completeProfile runs, because the schema check and the
    // schema name both read it.
    _ruleCategoryTableId = IloRuleCategory.makeRuleCategoryId(id);
    completeProfile(ns);

  }


  public static IloTableId makeRuleCategoryId(String id)
  {

    // For example, the id "pricing" gives a table id with suffix "RCTable_pricing" in the
    // rule-category namespace.
    return IloTableId.create(IloNameSpaceProfileManager.getRuleCategoryNamespaceId(), RULE_CATEGORY_PREFIX + id);
  }


  public String getId()
  {
    return _id;
  }

  public IloTableId getRuleCategoryTableId()
  {
    return _ruleCategoryTableId;
  }


  /**
   * Throws IloStudioConfigException if any template already in this category uses the same
   * instance table id. Otherwise the template is added to both the vector and the map, so the two
   * stay in step.
   */
  public void addRuleTemplate(IloRuleTemplate ruleTemplate)
              throws IloStudioConfigException
  {
    for ( IloRuleTemplate cur: _ruleTemplates)
    {
      if ( cur.getInstanceTableId().equals(ruleTemplate.getInstanceTableId()))
      {
        String msg =" Rule table "+ ruleTemplate.getInstanceTableId() +" is already used by a template";
        throw new IloStudioConfigException(msg);
      }  
    }  
    _ruleTemplates.add(ruleTemplate);
    _ruleTemplateMap.put(ruleTemplate.getInstanceTableId().toString(), ruleTemplate);
  }


  public Iterator<IloRuleTemplate> templateIterator()
  {
    return _ruleTemplates.iterator();
  }


  /**
   * @return The rule templates count
   */
  public int getRuleTemplateCount()
  {
    return _ruleTemplates.size();
  }


  /**
   * Creates the rule-category namespace profile under the root instance profile if it is missing.
   * It then adds a content schema named by the full table id, unless a schema with the same suffix
   * already exists.
   */
  private void completeProfile(IloNameSpaceProfileManager ns)
  {
    IloNameSpaceProfile rules = ns.getRootInstanceProfile().getChildProfile(IloNameSpaceProfileManager.getRuleCategoryNamespaceId());
    if (rules == null)
    {
      rules = new IloNameSpaceProfile(IloNameSpaceProfileManager.getRuleCategoryNamespaceId());
      ns.getRootInstanceProfile().addChild(rules);
    }
    if (rules.getSchemaByID(_ruleCategoryTableId.getSuffix()) == null )
    {
      IloSchemaImpl schema = (IloSchemaImpl) IloRuleCategoryContentSchema.makeRuleCategoryContentSchema(_ruleCategoryTableId.toString());
      rules.addSchema(schema);
    }
    else {
    	// An existing schema is kept and not replaced; the clash is only reported on standard
    	// error, and construction continues.
    	System.err.println("WARNING: "+_ruleCategoryTableId+" already exists");
    }
  }


  /**
   * The argument must be the string form of the instance table id, as used as the map key in
   * addRuleTemplate; null is returned when no template matches.
   */
  public IloRuleTemplate getRuleTemplate(String instanceTableName)
  {
    return _ruleTemplateMap.get(instanceTableName);
  }


  public  Object acceptVisitor(IloOptimizationDescVisitor v,
                               Object input)
  {
    return v.visitRuleCategory(this, input);
  }

  public String getPriority() {
		return priority;
	}

	/**
	 * Stores any string as given, with no check against allowed values.
	 */
	public void setPriority(String p) {
			priority = p;
	}
}
