package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * This interface is needed for rmi registry stubs and skeletons which allow
 * remote clients to call the methods of this interface which are implemented on
 * the server.
 */
public interface PlusGBasicStatefulMboRemote extends StatefulMboRemote, PlusGBasicMboRemote {

  /**
   * Exposes status changes to remote clients through the rmi stubs.
   */
  public void changeStatus(String status, Date memoDate, String memo, long transAccessModifier) throws MXException, java.rmi.RemoteException;

  /**
   * Exposes ownership changes to remote clients through the rmi stubs.
   */
  public void setOwnership(boolean isGroup, String owner) throws RemoteException, MXException;
}
