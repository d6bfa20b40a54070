/*
 * Remote service interface that adds no methods to ServiceRemote.
 */
package com.ibm.tivoli.maximo.oilandgas.server;

import psdi.server.ServiceRemote;

public interface PlusGBasicServiceRemote extends ServiceRemote {
}
