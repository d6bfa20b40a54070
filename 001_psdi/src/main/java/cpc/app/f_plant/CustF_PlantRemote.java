/*
 * Remote interface implemented by CustF_Plant; adds nothing to CustomMboRemote.
 */
package cpc.app.f_plant;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_PlantRemote extends CustomMboRemote {
}
