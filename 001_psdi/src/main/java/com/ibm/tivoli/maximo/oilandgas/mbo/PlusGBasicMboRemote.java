package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * This interface is needed for rmi registry stubs and skeletons which allow
 * remote clients to call the methods of this interface which are implemented on
 * the server.
 */
public interface PlusGBasicMboRemote extends MboRemote {

  /**
   * These methods are declared here so that remote clients can reach them through the rmi stubs.
   */
  public void add() throws psdi.util.MXException, java.rmi.RemoteException;
  
  public void canDelete() throws MXException, RemoteException;
  
  public MboRemote duplicate() throws MXException, RemoteException;
  
  public void delete(long accessModifier) throws MXException, RemoteException;
  
  /**
   * Returns the object that holds the behavior, columns and relationships of the mbo.
   */
  public PlusGBasicMboCharacteristics getMboCharacteristics() throws RemoteException;
}
