/*
 * Groups task supports under a block with no keyword, zone or action keyword and an empty
 * identifier. Lookups pass through to the contained tasks in insertion order.
 */
package ilog.odm.studio.rules.data;

import java.util.Iterator;
import java.util.Vector;

public class IlrTasksetSourceSupport extends IlrBlockSourceSupport {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	Vector taskSupports = new Vector();
	
	/**
	 * Constructor for IlrTasksetSourceSupport.
	 */
	public IlrTasksetSourceSupport() {
		super(null, null, "", "", null);
	}

	public void addTaskSupport(IlrTaskSourceSupport support) {
		if(support!=null){
			taskSupports.addElement(support);
		}
	}

	/**
	 * Returns the stored Vector itself, so changes made through it change this taskset.
	 */
	public Vector getTaskSupports() {
		return taskSupports;
	}

    /**
     * @see ilog.odm.studio.rules.data.IlrBlockSourceSupport#getActionZone(IlrActionKey)
     */
	public IlrSourceZone getActionZone(IlrActionKey actionKey) {
		
		Iterator it = taskSupports.iterator();
		IlrTaskSourceSupport ts;
		while(it.hasNext()) {
			ts = (IlrTaskSourceSupport)it.next();
			// Compares the task name with the key's identifier, taking the first match; the key's
			// index then picks the zone inside that task.
			if (ts.getTaskName().equals(actionKey.sourceIdentifier))
				return ts.getActionZone(actionKey);
		}
		return null;
	}

    /**
     * @see ilog.odm.studio.rules.data.IlrBlockSourceSupport#getActionKey(int)
     */
	public IlrActionKey getActionKey(int offset) {
		// Returns null if no task is held.
		if(taskSupports==null || taskSupports.isEmpty()){
			return null;
		}
		Iterator it = taskSupports.iterator();
		IlrTaskSourceSupport tss = null;
		IlrActionKey key = null;			
		while (it.hasNext()) {
			tss = (IlrTaskSourceSupport) it.next();
			key = tss.getActionKey(offset);		
			if (key != null) {
				return key;
			}
		}
		return null;
	}

}
