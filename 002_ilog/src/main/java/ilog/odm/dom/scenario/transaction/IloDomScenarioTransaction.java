/*
 * Declares a synchronization transaction that also exposes user data through getUserData().
 */
package ilog.odm.dom.scenario.transaction;

import ilog.odm.dom.transaction.IloDomSynchronizationTransaction;

public interface IloDomScenarioTransaction extends
		IloDomSynchronizationTransaction {
  /**
   * The copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public Object getUserData();
}
