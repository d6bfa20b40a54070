package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is to be used to display a list of shift patterns days for a particular shift pattern.
 * 
 */
public class FldAppointmentBookPatternDaySeq extends MAXTableDomain
{
  public FldAppointmentBookPatternDaySeq(MboValue mbv) throws MXException,
      RemoteException
  {
    super(mbv);
    // The owner of the window set is the appointment book, whose shift and name shape the list.
    MboRemote apptBook = mbv.getMbo().getThisMboSet()
	.getOwner();
    // Quotes are doubled so the values stay inside their SQL string literals
    setRelationship("shiftpatternday", "shiftnum='"
	+ apptBook.getString("SHIFTNUM").replace("'", "''") + "' and orgid=:orgid");
    // Pattern days already used by a window of this book are left out. The IS NOT NULL keeps a
    // window without a pattern day from making NOT IN match nothing.
    String listCriteria = "(shiftnum='"
	    + apptBook.getString("SHIFTNUM").replace("'", "''")
	    + "' and orgid=:orgid and patterndayseq not in "
	    + "(SELECT patterndayseq FROM apptbkwindows WHERE patterndayseq IS NOT NULL AND apptbookname = '"
	    + apptBook.getString("APPTBOOKNAME").replace("'", "''") + "'))";
    setListCriteria(listCriteria);
    String[] target =
    { "orgid", "patterndayseq", "patternday" }, source =
    { "orgid", "patterndayseq", "patternday" };
    setLookupKeyMapInOrder(target, source);
    setErrorMessage("calendar", "patternnotexist");
  }

  public void initValue() throws MXException, RemoteException
  {
    ApptBookWindow apptBookWindow = (ApptBookWindow) mboValue.getMbo();
    MboRemote apptBook = apptBookWindow.getThisMboSet()
	.getOwner();
    // The window takes its book's orgid, which the :orgid binds above read.
    mboValue.getMbo().setValue("ORGID", apptBook.getString("ORGID"), 11L);
  }
}
