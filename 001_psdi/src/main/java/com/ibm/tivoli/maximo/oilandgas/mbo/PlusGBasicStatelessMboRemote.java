/*
 * Remote type joining MboRemote and the basic PlusG contract, adding nothing.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import psdi.mbo.MboRemote;

public interface PlusGBasicStatelessMboRemote extends MboRemote, PlusGBasicMboRemote {
    
}
