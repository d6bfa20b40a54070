package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This object is a helper class for all boolean flags on the ticket screens
 * used for RCFA. When a flag is selected, the related fields are enabled and
 * required, and the corresponding date field is set. When a flag is
 * un-selected, the related fields are made read only and nulled together
 * with the date field.
 */

public class PlusGFldRCFAFlag extends MboValueAdapter
{

  // fields to enable and disable based on boolean flag
  private String fields[][] = {
		  {"PLUSGMANRCFA","PLUSGRCFAREQBY"},
		  {"PLUSGRCFAAPP","PLUSGRCFAAPPBY","PLUSGRCFAAPPBYNAME"},
		  {"CAUSEAGREED","CAUSEAGREEDBY"}
  };
  // fields to set date on related date field when checkbox is toggled
  private String dateFields[][] = {{"PLUSGRCFAAPP","PLUSGAPPROVALDATE"}};

  /**
   * On load the related fields are only flagged, never nulled, so values already saved survive
   * reading the record.
   */
  public PlusGFldRCFAFlag(MboValue mv) throws RemoteException, MXException
  {
    super(mv);

    // disable the related fields when the flag is not selected
    this.enableOrDisableRelatedField(false);

  }

  // method specific for parsing 2D array and extracting related fields
  protected final String[] relatedUnitField(String[][] fieldArray)
  {

    // Returns the row whose first entry equals this field's upper-cased name; the entries after it
    // are the dependent fields. Returns null when no row matches.
    final String currentFieldName = this.getMboValue().getName().toUpperCase();
    String relatedFields[] = null;

    for (int i = 0; i < fieldArray.length; i++)
    {
      if (fieldArray[i][0].equals(currentFieldName))
      {
        relatedFields = fieldArray[i];
        break;
      }
    }

    return relatedFields;

  }

  // the value has changed
  public void action() throws MXException, RemoteException
  {

    super.action();

    // Passing true here means clearing the flag also nulls the related fields; the date field is
    // then stamped or cleared.
    this.enableOrDisableRelatedField(true);
    this.fillDateFields();
  }

  // method to disable / enable related fields based on the flag
  protected final void enableOrDisableRelatedField(boolean resetAttribute) throws MXException, RemoteException
  {

    // first check the current object is an incident, problem or RCFA result
    final Mbo mbo = this.getMboValue().getMbo();
    if (mbo instanceof PlusGIncident || mbo instanceof PlusGProblem || mbo instanceof PlusGRCFAResults)
    {
      // identify the relevant data fields and enable / disable them as
      // required
      String relatedFields[] = this.relatedUnitField(this.fields);
      // Starts at 1 because entry 0 is the flag itself.
      for (int i = 1; i < relatedFields.length; i++)
      {
        // A null flag is treated the same as false.
        if (this.getMboValue().isNull() || this.getMboValue().getBoolean() == false)
        {
          mbo.setFieldFlag(relatedFields[i], MboConstants.REQUIRED, false);
          mbo.setFieldFlag(relatedFields[i], MboConstants.READONLY, true);
          if (resetAttribute)
          {
            mbo.setValueNull(relatedFields[i], 11L);
          }
        }
        else
        {
          mbo.setFieldFlag(relatedFields[i], MboConstants.REQUIRED, true);
          mbo.setFieldFlag(relatedFields[i], MboConstants.READONLY, false);
        }
      }
    }
  }

  // method to fill date fields
  protected void fillDateFields() throws MXException, RemoteException
  {

    final Mbo mbo = this.getMboValue().getMbo();
    String relatedFields[] = this.relatedUnitField(this.dateFields);
    // Only flags listed in dateFields have a date field; for any other flag the lookup returns
    // null and the loop does nothing.
    for (int i = 1; relatedFields != null && i < relatedFields.length; i++)
    {
      if (this.getMboValue().isNull() || this.getMboValue().getBoolean() == false)
      {
        mbo.setValueNull(relatedFields[i], 11L);
      }
      else
      {
        // The date comes from the server, not the client.
        mbo.setValue(relatedFields[i], MXServer.getMXServer().getDate(), 11L);
      }
    }

  }

}
