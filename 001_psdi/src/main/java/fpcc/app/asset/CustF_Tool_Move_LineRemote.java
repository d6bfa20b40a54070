/*
 * Empty remote interface implemented by CustF_Tool_Move_Line, adding no methods to
 * CustomMboRemote.
 */
package fpcc.app.asset;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_Tool_Move_LineRemote extends CustomMboRemote {

}
