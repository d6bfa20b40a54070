/*
 * Date check shared by a person certification's dateachieved and validuntil fields. When both are
 * set, validuntil must be strictly later than dateachieved. Otherwise validation fails with both
 * column titles in the message.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPersonCertDates extends MboValueAdapter {

	public PlusGFldPersonCertDates(MboValue mbv) throws MXException {
		super(mbv);
	}
	
    /**
     * Validate the Field for either StartDate/Date Achieved and EndDate/Valid Until
     */
	public void validate() throws MXException, RemoteException {
		super.validate();
		MboValue startDate = this.getMboValue("dateachieved");
		MboValue endDate = this.getMboValue("validuntil");		
		// If either date is null the comparison is skipped, so a record with only one date passes
		// this check.
		if (!startDate.isNull() && (!endDate.isNull())) { 			
			// Equal dates are rejected as well: validuntil equal to dateachieved fails, while
			// validuntil one day later passes.
			if (endDate.getDate().before(startDate.getDate()) || startDate.getDate().compareTo(endDate.getDate()) == 0) {
                String[] columnTitles = new String[] {startDate.getColumnTitle(), endDate.getColumnTitle()};
                // When bidirectional text is enabled, each title is wrapped for the user's
                // language before it goes into the message.
                if(BidiUtils.isBidiEnabled()) {
					columnTitles[0]= BidiUtils.buildAndPush("", "", columnTitles[0], this.getMboValue().getMbo().getUserInfo().getLangCode());
					columnTitles[1]= BidiUtils.buildAndPush("", "", columnTitles[1], this.getMboValue().getMbo().getUserInfo().getLangCode());
                }
                throw new MXApplicationException("plusgsystem", "startDateBeforeEndDate", columnTitles);
			}
		}
	}

}
