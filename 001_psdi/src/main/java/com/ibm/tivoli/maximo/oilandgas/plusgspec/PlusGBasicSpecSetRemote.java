/*
 * Remote interface for the specification set, adding one CLASSSPEC constant.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgspec;

import psdi.app.assetcatalog.SpecificationMboSetRemote;

public interface PlusGBasicSpecSetRemote extends SpecificationMboSetRemote
{
	public static String CLASSSPEC="CLASSSPEC";
}
