/*
 * Remote interface for the tool-move record; it adds no methods.
 */
package cpc.app.asset;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_Tool_MoveRemote extends CustomMboRemote {

}
