/*
 * Top-level container for the rule categories read from XML. Categories are kept in a list in the
 * order they were added. The container supports lookup by id, iteration, visitor dispatch, and
 * flattening all the templates of every category into one list.
 */
package ilog.odm.scenario.template.rule;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.scenario.template.optim.IloOptimizationDescVisitor;
import ilog.odm.utils.IloXMLLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The root of the rule description.
 *  Contains a set of {@link IloRuleCategory}.
 */

public class IloRuleCategories extends IloXMLLocatedObject implements IloXMLLocated
{
  public static final String             COPYRIGHT_NOTICE   = "Copyright IBM Corporation 2005,2012";
  private static final long              serialVersionUID   = -4564752388660441951L;
  /**
   * An ArrayList keeps insertion order and accepts duplicates, including two categories with the
   * same id.
   */
  private final ArrayList<IloRuleCategory> _ruleCategories = new ArrayList<IloRuleCategory>();


  public IloRuleCategories(IloXMLLocation loc)
  {
    super(loc);
  }


  public void addRuleCategory(IloRuleCategory ruleCategory)
  {
    _ruleCategories.add(ruleCategory);
  }


  public int getRuleCategoryCount()
  {
    return _ruleCategories.size();
  }


  public Iterator<IloRuleCategory> ruleCategories()
  {
    return _ruleCategories.iterator();
  }


  /**
   * Linear scan that returns the first category whose id equals the argument, or null when none
   * matches.
   */
  public IloRuleCategory getRuleCategoryById(String id)
  {
    IloRuleCategory result = null;
    Iterator<IloRuleCategory> it = ruleCategories();
    while (it.hasNext())
    {
      IloRuleCategory ruleCat = it.next();
      if (ruleCat.getId().equals(id))
      {
        result = ruleCat;
        break;
      }
    }
    return result;
  }


  public Object acceptVisitor(IloOptimizationDescVisitor v,
                              Object input)
  {
    return v.visitRuleCategories(this, input);
  }
  
  /**
   * Builds a new list on each call: categories in insertion order, and within each category its
   * templates in the order they were added.
   */
  public List<IloRuleTemplate> getAllRuleTemplates()
  {
    List<IloRuleTemplate> templates = new ArrayList<IloRuleTemplate>();
    for ( IloRuleCategory category:_ruleCategories)
    {
      for (Iterator<IloRuleTemplate> it = category.templateIterator(); it.hasNext(); )
      {
        templates.add(it.next());
      }
    }
    return templates;
  }

}
