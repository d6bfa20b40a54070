/*
 * Remote interface for CustF_AMMI, declaring nothing beyond CustomMboRemote.
 */
package fpcc.app.f_ammi;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_AMMIRemote extends CustomMboRemote {
}
