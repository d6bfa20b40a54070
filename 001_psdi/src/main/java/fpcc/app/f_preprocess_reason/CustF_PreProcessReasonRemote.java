/*
 * Remote interface for pre-process reason records, with no added members.
 */
package fpcc.app.f_preprocess_reason;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_PreProcessReasonRemote extends CustomMboRemote
{
}
