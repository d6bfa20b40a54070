/*
 * Remote interface for the MOC business object, adding nothing to CustomMboRemote.
 */
package fpcc.app.f_moc;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_MocRemote extends CustomMboRemote
{

}
