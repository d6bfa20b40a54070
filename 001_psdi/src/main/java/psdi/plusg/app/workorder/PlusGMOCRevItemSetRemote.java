/*
 * Remote type of the review item set; it declares no members.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGMOCRevItemSetRemote extends MboSetRemote
{

}
