/*
 * When the classification changes, asks the asset catalog service to generate the record's spec
 * set. If that returns a set, it builds a description from this field's classification row and
 * writes it to the record's description, ignoring any exception that write throws.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgspec;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogService;
import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.FldClassStructureId;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.AppService;
import psdi.util.MXException;

/**
 *The classstructureid domain generates the spec set and the classification description
 *
 */
public class PlusGFldCommonClassStructureid extends FldClassStructureId
{
	public PlusGFldCommonClassStructureid(MboValue mboValue) throws MXException,RemoteException
	{
		super(mboValue);
	}

	public void action() throws MXException,RemoteException
	{
		MboRemote ourMbo = getMboValue().getMbo();

		// The service is found by the name ASSETCATALOG through the record's server.
		AssetCatalogService service = (AssetCatalogService)((AppService)((Mbo)ourMbo).getMboServer()).getMXServer().lookup("ASSETCATALOG");
		
		MboSetRemote classstructureSet = service.generateSpecSet(ourMbo);
		if (classstructureSet != null) {
			// The description comes from the first row of this field's own related set, not from
			// the generated spec set.
			ClassStructure classStructureMbo = (ClassStructure)getMboSet().getMbo(0);
			String equipmentDesc = classStructureMbo.genClassstructureDesc();
				if (equipmentDesc != null) {
					try
					{
						ourMbo.setValue("description", equipmentDesc, NOACCESSCHECK);
					}
					catch (Exception ex) { /* not a lot we can do */ }
				}
			}
	}
}
