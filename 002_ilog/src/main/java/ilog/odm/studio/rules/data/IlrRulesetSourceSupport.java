/*
 * Gathers the block supports of one ruleset into separate lists of rules, functions and tasks, and
 * answers lookups across them. Keys resolve to their block by comparing source identifiers, and
 * character offsets resolve to action keys by asking each block in turn. A key's inTask flag
 * decides whether task lookups run at all, so only keys made by task supports reach the tasks
 * list. Each search stops at the first match in insertion order.
 */
package ilog.odm.studio.rules.data;

import java.util.Vector;

public final class IlrRulesetSourceSupport
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	Vector functions = new Vector();
	Vector rules = new Vector();
	Vector tasks = new Vector();
	
	public void addFunctionSupport(IlrFunctionSourceSupport support)
	{
		functions.addElement(support);
	}
	
	public void addRuleSupport(IlrRuleSourceSupport support)
	{
		rules.addElement(support);
	}
	
	public void addTaskSupport(IlrTaskSourceSupport support)
	{
		tasks.addElement(support);
	}
	
	/**
	 * A block that is neither a rule nor a function must be an IlrTasksetSourceSupport, or the
	 * cast throws ClassCastException. Its tasks are copied one by one into the tasks list, and the
	 * taskset object itself is not kept.
	 */
	public void addSupport(IlrBlockSourceSupport support)
	{
		if(support instanceof IlrRuleSourceSupport)
			rules.addElement(support);
		else 
			if(support instanceof IlrFunctionSourceSupport)
				functions.addElement(support);
		else{
			IlrTasksetSourceSupport taskset = (IlrTasksetSourceSupport)support;
			Vector taskSupports = taskset.getTaskSupports();
			int len = taskSupports.size();
			for (int i = 0; i < len; i++) {
				tasks.addElement((IlrTaskSourceSupport)taskSupports.elementAt(i));
			}
		}
	}
	
	/**
	 * Vector.copyInto fills a new array, so changing the returned array leaves the stored list
	 * alone.
	 */
	public IlrRuleSourceSupport[] getRules()
	{
		IlrRuleSourceSupport[] arr = new IlrRuleSourceSupport[rules.size()];
		rules.copyInto(arr);
		return arr;
	}
	
	/**
	 * Searches rules only, matching on the key's identifier alone; index and inTask are ignored.
	 */
	public IlrBlockSourceSupport getRule(IlrActionKey key)
	{
		int size = rules.size();
		for(int i=0; i < size; i++)
		{
			IlrBlockSourceSupport support = (IlrBlockSourceSupport)rules.elementAt(i);
			if(support.isSameSourceIdentifier(key.sourceIdentifier))
				return support;
		}
		return null;
	}
	
	public IlrFunctionSourceSupport[] getFunctions()
	{
		IlrFunctionSourceSupport[] arr = new IlrFunctionSourceSupport[functions.size()];
		functions.copyInto(arr);
		return arr;
	}
	
	public IlrFunctionSourceSupport getFunction(IlrActionKey key)
	{
		int size = functions.size();
		for(int i=0; i < size; i++)
		{
			IlrFunctionSourceSupport support = (IlrFunctionSourceSupport)functions.elementAt(i);
			if(support.isSameSourceIdentifier(key.sourceIdentifier))
				return support;
		}
		return null;
	}
	
	public IlrTaskSourceSupport[] getTasks()
	{
		IlrTaskSourceSupport[] arr = new IlrTaskSourceSupport[tasks.size()];
		tasks.copyInto(arr);
		return arr;
	}
	
	/**
	 * Returns null at once for keys whose inTask flag is false, even if a task has the same
	 * identifier.
	 */
	public IlrTaskSourceSupport getTask(IlrActionKey key)
	{
		if(key.inTask)
		{
			int size = tasks.size();
			for(int i=0; i < size; i++)
			{
				IlrTaskSourceSupport support = (IlrTaskSourceSupport)tasks.elementAt(i);
				if(support.isSameSourceIdentifier(key.sourceIdentifier))
					return support;
			}
		}
		return null;
	}
	
	/**
	 * Task keys search only tasks. Other keys search rules and then functions, so an identifier
	 * shared by a rule and a function resolves to the rule. The matching block then picks the zone
	 * by the key's index.
	 */
	public IlrSourceZone getActionZone(IlrActionKey key)
	{
		int size = 0;	
		if(key.inTask)
		{	
			size = tasks.size();
			for (int i = 0; i < size; i++) {
				IlrTaskSourceSupport support = 
					 (IlrTaskSourceSupport)tasks.elementAt(i);
				if(support.isSameSourceIdentifier(key.sourceIdentifier))
				   return support.getActionZone(key);
			}
			return null;
		}  
		
		size = rules.size();
		for(int i=0; i < size; i++)
		{
			IlrBlockSourceSupport support = (IlrBlockSourceSupport)rules.elementAt(i);

			if(support.isSameSourceIdentifier(key.sourceIdentifier))
				return support.getActionZone(key);
		}
		
		size = functions.size();
		for(int i=0; i < size; i++)
		{
			IlrBlockSourceSupport support 
					= (IlrBlockSourceSupport)functions.elementAt(i);
			if(support.isSameSourceIdentifier(key.sourceIdentifier))
				return support.getActionZone(key);
		}
		return null;
	}
	
	/**
	 * Offsets are tried against tasks first, then rules, then functions, so when zones from
	 * different lists overlap the task key is returned.
	 */
	public IlrActionKey getActionKey(int offset)
	{
		int size = 0;	
		size = tasks.size();
		for (int i = 0; i < size; i++) {
			IlrTaskSourceSupport support 
			=  (IlrTaskSourceSupport)tasks.elementAt(i);
			IlrActionKey key = support.getActionKey(offset);
			if(key != null)
				return key;	
		}
		
		size = rules.size();
		for(int i=0; i < size; i++)
		{
			IlrBlockSourceSupport support = (IlrBlockSourceSupport)rules.elementAt(i);
			IlrActionKey key = support.getActionKey(offset);
			if(key != null)
				return key;
		}
		
		size = functions.size();
		for(int i=0; i < size; i++)
		{
			IlrBlockSourceSupport support = (IlrBlockSourceSupport)functions.elementAt(i);
			IlrActionKey key = support.getActionKey(offset);
			if(key != null)
				return key;
		}
		return null;
	}
	
	/**
	 * Concatenates the text of rules, then functions, then tasks, adding a newline only after the
	 * second and later entry of each list.
	 */
	public String toString()
	{
		String msg = "";
		int size = rules.size();
        for(int i=0; i < size; i++)
        {
            IlrBlockSourceSupport support = (IlrBlockSourceSupport)rules.elementAt(i);
            msg += support.toString();
            if (i > 0)
	            msg += "\n";
        }

		size = functions.size();
        for(int i=0; i < size; i++)
        {
            IlrBlockSourceSupport support 
				= (IlrBlockSourceSupport)functions.elementAt(i);
            msg += support.toString();
            if (i > 0)
	            msg += "\n";
        }
		
		size = tasks.size();
		for (int i = 0; i < size; i++) {
			IlrBlockSourceSupport support 
			= (IlrBlockSourceSupport)tasks.elementAt(i);
            msg += support.toString();
            if (i > 0)
	            msg += "\n";
		}
		
		return msg;
	}
	
}
