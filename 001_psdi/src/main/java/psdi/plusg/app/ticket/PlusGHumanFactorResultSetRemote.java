/*
 * Attribute-name constants for the four fields of a human factor result, which its duplicate check
 * compares.
 */
package psdi.plusg.app.ticket;

import psdi.mbo.MboSetRemote;

public interface PlusGHumanFactorResultSetRemote extends MboSetRemote
{
    String ATTR_NAME_TICKETID = "TICKETID";
    String ATTR_NAME_HF = "HF";
    String ATTR_NAME_HFCATEGORY = "HFCATEGORY";
    String ATTR_NAME_HFSUBCATEGORY = "HFSUBCATEGORY";
}
