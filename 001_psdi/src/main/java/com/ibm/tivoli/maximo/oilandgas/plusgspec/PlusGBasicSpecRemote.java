/*
 * Remote interface for PlusGBasicSpec; it adds no members.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgspec;

import psdi.app.assetcatalog.SpecificationMboRemote;

public interface PlusGBasicSpecRemote extends SpecificationMboRemote
{
}
