/*
 * A single query deciding whether a given Swing action is vetoed.
 */
package ilog.odm.studio.rightsManagement.impl;

import javax.swing.Action;

public interface IloActionVetoer {
	boolean isActionVetoed(Action action);
	
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
}
