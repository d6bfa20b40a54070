/*
 * Remote interface for the tool-manage record; it adds no methods.
 */
package cpc.app.asset;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_Tool_ManageRemote extends CustomMboRemote {

}
