/*
 * Class-structure record that adds nothing to ClassStructure; CustClassStructureSet creates these
 * so the custom remote interface is exposed.
 */
package fpcc.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * 功能描述：扩展分类编码模块CLASSSTRUCTURE
 */
public class CustClassStructure extends ClassStructure implements CustClassStructureRemote {

	private static final long serialVersionUID = 1L;

	public CustClassStructure(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
