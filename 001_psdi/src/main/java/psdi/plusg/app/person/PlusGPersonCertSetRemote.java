/*
 * Remote interface for the certification collection, defining one shared name constant.
 */
package psdi.plusg.app.person;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGPersonCertSetRemote extends MboSetRemote
{
  public static final String PLUSGPERTYPE = "PLUSGPERTYPE";
}
