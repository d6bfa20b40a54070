/*
 * Extends a template instance with a string instance id, which copies keep and which is taken into
 * account when comparing instances.
 */
package ilog.odm.scenario;

import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.scenario.data.IloComparable;
import ilog.odm.scenario.template.IloFormTemplate;

public class IloRuleInstance extends IloTemplateInstance
{
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   private static final long serialVersionUID = -8578611529830327424L;

   private String _instanceId;

   public IloRuleInstance(IloFormTemplate ruleTemplate, String instanceId)
   {
      super(ruleTemplate);
      _instanceId = instanceId;
   }

   /**
    * Used by makeCopy; the copy shares the source's id reference, and strings are immutable.
    */
   private IloRuleInstance(IloRuleInstance source)
   {
      super(source);
      _instanceId = source._instanceId;
   }

   public String getInstanceId()
   {
      return _instanceId;
   }

   @Override
   public IloRuleInstance makeCopy()
   {
      return new IloRuleInstance(this);
   }

   @Override
   public boolean isEqualWith(IloComparable obj)
   {
      if (!super.isEqualWith(obj))
         return false;
      IloRuleInstance other = (IloRuleInstance) obj;
      // Instances that pass the template check still differ when their ids differ; a null
      // _instanceId makes this call throw NullPointerException.
      if (!_instanceId.equals(other._instanceId))
         return false;
      return true;
   }

   public void setInstanceId(String instanceId)
   {
      _instanceId = instanceId;
   }
}
