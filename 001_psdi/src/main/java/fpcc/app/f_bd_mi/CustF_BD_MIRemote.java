/*
 * Remote interface for CustF_BD_MI records; it adds no methods.
 */
package fpcc.app.f_bd_mi;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_BD_MIRemote extends CustomMboRemote {

}
