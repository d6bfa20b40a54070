/*
 * Outbound exit that reads QUANTITY from the second structure, writes its negation into the first,
 * and then hands both to the standard outbound processing.
 */
package fpcc.iface.app.invissue;

import java.rmi.RemoteException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.util.MXException;

/**
* 調整 QUANTITY 值為負值
*/

public class MxInvIssueUserExit extends UserExit {
	@SuppressWarnings("unused")
  public MxInvIssueUserExit() {
  }
  
  public StructureData setUserValueOut(StructureData stData1, StructureData stData2) throws MXException, RemoteException {

    double fValue;
    
    
    stData2.breakData();
        
    fValue = stData2.getCurrentDataAsDouble("QUANTITY");
    // For example, 12.5 is sent out as -12.5, and 0 stays 0.
    fValue = fValue * -1;
    
    stData1.setCurrentData("QUANTITY", fValue);
        
    return super.setUserValueOut(stData1, stData2);
  }
}
