/*
 * Remote interface for the damage-mechanism object; it adds no methods to the custom base.
 */
package cpc.app.f_wodamagemech;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_WODamageMechRemote extends CustomMboRemote {

}
