package cpc.app.f_womi;

import psdi.mbo.custapp.CustomMboRemote;

/**
 * Remote interface for CustF_WOMI; declares nothing beyond CustomMboRemote.
 */
public interface CustF_WOMIRemote extends CustomMboRemote {

}
