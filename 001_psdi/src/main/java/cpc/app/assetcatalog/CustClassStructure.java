/*
 * Adds no behaviour to ClassStructure; CustClassStructureSet creates it and clears its subunit
 * records when it is deleted.
 */
package cpc.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * 继承原structure Mbo，配合CustClassStructureSet在删除结构时删除相应的单位信息.
 */

public class CustClassStructure extends ClassStructure implements
		CustClassStructureRemote {

	private static final long serialVersionUID = 1L;

	public CustClassStructure(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

}
