/*
 * Remote interface implemented by CustF_PlantSet; adds nothing to CustomMboSetRemote.
 */
package cpc.app.f_plant;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_PlantSetRemote extends CustomMboSetRemote {
}
