/*
 * Remote interface for the pre-process reason set, with no added members.
 */
package fpcc.app.f_preprocess_reason;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_PreProcessReasonSetRemote extends CustomMboSetRemote
{
}
