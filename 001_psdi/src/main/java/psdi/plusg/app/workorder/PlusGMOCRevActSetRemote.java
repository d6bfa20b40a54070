/*
 * Remote type of the review action set; it declares no members.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGMOCRevActSetRemote extends MboSetRemote
{

}
