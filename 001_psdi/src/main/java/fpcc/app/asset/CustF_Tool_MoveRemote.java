/*
 * Empty remote interface extending CustomMboRemote, with no methods of its own.
 */
package fpcc.app.asset;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_Tool_MoveRemote extends CustomMboRemote {

}
