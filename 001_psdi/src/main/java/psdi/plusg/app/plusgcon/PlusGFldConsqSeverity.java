/*
 * Validates a consequence's severity against the same uniqueness rule as the display-sequence
 * validator, seen from the other side. A non-null severity is refused when another record in the
 * organization already has this severity with the same display sequence. It uses PlusGConsq's
 * VALIDATE_DISPLAY_SEQUENCE_SEVERITY set and reports the DuplicatedDisplaySequence message, and a
 * null severity skips straight to the inherited validation.
 */
package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldConsqSeverity extends MboValueAdapter
{
  public PlusGFldConsqSeverity(MboValue mbv)
  {
    super(mbv);
  }
  
  public void validate()
    throws MXException, RemoteException
  {
    MboValue thisMboValue = getMboValue();
    
    // Check for displaysequence uniqueness.
    if (!thisMboValue.isNull())
    {
      MboRemote thisMbo = thisMboValue.getMbo();
      MboSetRemote validateDisplaySequenceSeveritySet = 
        thisMbo.getMboSet("VALIDATE_DISPLAY_SEQUENCE_SEVERITY");
      // The query runs with the record's current values, so the newly entered severity is part of
      // the match.
      if (validateDisplaySequenceSeveritySet.count() > 0)
      {
        String thisOrgTitle = 
          thisMbo.getMboValueInfoStatic("orgid").getTitle();
        String thisDisplaySequenceTitle = 
          thisMbo.getMboValueInfoStatic("displaysequence").getTitle();
        // The arguments are the severity's title and value plus the titles of organization and
        // display sequence, so the message names the clashing combination.
        Object[] args = {thisMboValue.getColumnTitle(), 
          thisMboValue.getCurrentValue().toString(), 
          thisOrgTitle, thisDisplaySequenceTitle};
        
        // Add bidi lang code if required.
        if (BidiUtils.isBidiEnabled()) 
        { 
          args[0] = BidiUtils.buildAndPush("", "", (String) args[0], 
            thisMbo.getUserInfo().getLangCode()); 
          // For bidi, only the value carries the severity attribute context; the titles are
          // wrapped with empty names.
          args[1] = BidiUtils.buildAndPush(thisMbo.getName(), "severity", 
            (String) args[1], thisMbo.getUserInfo().getLangCode());
          args[2] = BidiUtils.buildAndPush("", "", (String) args[2], 
            thisMbo.getUserInfo().getLangCode());
          args[3] = BidiUtils.buildAndPush("", "", (String) args[3], 
            thisMbo.getUserInfo().getLangCode());
        }
        throw new MXApplicationException("plusgcon", "DuplicatedDisplaySequence", args);
      }
    }
    
    // Perform inherited validation.
    super.validate();
  }
}
