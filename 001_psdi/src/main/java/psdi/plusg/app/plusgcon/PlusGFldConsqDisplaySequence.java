/*
 * Validates a consequence's display sequence. A non-null value is refused when another record in
 * the VALIDATE_DISPLAY_SEQUENCE_SEVERITY set of PlusGConsq has the same organization and severity.
 * The value then goes through the inherited range check, whose upper bound is MAXDISPLAYSEQ. The
 * matching severity validator enforces the same rule when severity changes.
 */
package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.plusgrfw.PlusGFldRangeValidation;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldConsqDisplaySequence extends PlusGFldRangeValidation
{
  /**
   * The constructor passes this to PlusGFldRangeValidation as the range bound.
   */
  public static final int MAXDISPLAYSEQ = 999;
  
  public PlusGFldConsqDisplaySequence(MboValue mbv)
  {
    super(mbv);
    super.setRangeValue(MAXDISPLAYSEQ);
  }
  
  public void validate()
    throws MXException, RemoteException
  {
    MboValue thisMboValue = getMboValue();
    
    // Check for displaysequence uniqueness.
    if (!thisMboValue.isNull())
    {
      // A null value skips the uniqueness check and goes straight to range validation.
      MboRemote thisMbo = thisMboValue.getMbo();
      MboSetRemote validateDisplaySequenceSeveritySet = 
        thisMbo.getMboSet("VALIDATE_DISPLAY_SEQUENCE_SEVERITY");
      // The set is queried with the record's current values, including the new display sequence,
      // and any row at all counts as a clash.
      if (validateDisplaySequenceSeveritySet.count() > 0)
      {
        String thisOrgTitle = 
          thisMbo.getMboValueInfoStatic("orgid").getTitle();
        String thisSeverityTitle = 
          thisMbo.getMboValueInfoStatic("severity").getTitle();
        
        // The message names the display sequence's title and value plus the titles of the
        // organization and severity, the two fields that must also match.
        Object[] args = {thisMboValue.getColumnTitle(), 
          thisMboValue.getCurrentValue().toString(), 
          thisOrgTitle, thisSeverityTitle};
        
        // Add bidi lang code if required.
        if (BidiUtils.isBidiEnabled()) 
        { 
          args[0] = BidiUtils.buildAndPush("", "", (String) args[0], 
            thisMbo.getUserInfo().getLangCode()); 
          // Only the value gets the attribute context for bidi; the three titles are wrapped
          // without one.
          args[1] = BidiUtils.buildAndPush(thisMbo.getName(), "displaysequence", 
            (String) args[1], thisMbo.getUserInfo().getLangCode());
          args[2] = BidiUtils.buildAndPush("", "", (String) args[2], 
            thisMbo.getUserInfo().getLangCode());
          args[3] = BidiUtils.buildAndPush("", "", (String) args[3], 
            thisMbo.getUserInfo().getLangCode());
        }
        throw new MXApplicationException("plusgcon", "DuplicatedDisplaySequence", args);
      }
    }
    
    // Perform range validation.
    super.validate();
  }
}
