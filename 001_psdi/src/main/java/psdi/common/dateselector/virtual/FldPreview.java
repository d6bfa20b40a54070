package psdi.common.dateselector.virtual;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Displays a list of preview dates based on the user entered pattern.
 * 
 *
 */
public class FldPreview extends MboValueAdapter
{

	/**
	* Constructor.
	* 
	*/
	public FldPreview(MboValue mbv) throws MXException
	{
		super(mbv);
	}
	
	/**
	* Generate a set of preview dates based on the user entered pattern.
	* 
	* @return       a date set mbo.
	* 
	*/
	public MboSetRemote getList() throws MXException, RemoteException
	{

		String relationship = "previewdate = :preview";
		DateSelector ds = (DateSelector)getMboValue().getMbo();
		MboSetRemote ms = ds.getMboSet("$DATESELECTORPREVIEW", "DATESELPREVIEW", relationship);
		// Clears rows from an earlier getList call, because the preview set appends rather than
		// replaces.
		ms.reset();
		
		String pattern = ds.createPattern(); 
		MboSetRemote mboSet=null;
		// The casts need DATESELPREVIEW to yield a DateSelectorPreviewSet. On this branch null
		// dates leave the range to DateSelectorUtil.
		if(!getMboValue().getMbo().getOwner().isBasedOn("SKDPROJECT"))
		{
			//use default value of start and end dates.
			mboSet = ((DateSelectorPreviewSet)ms).getPreviewDates(null,null,pattern);
		}
		else
		{
			//if the date selector is being used in SKDPROJECT, start from the server's current date.
			GregorianCalendar c = new GregorianCalendar();
			c.setTime(MXServer.getMXServer().getDate());
			//Set it back 1 day so that a date shifted by the client time zone offset is still included.
			c.add(Calendar.DAY_OF_MONTH, -1);
			
			// Only the start is fixed, and the end stays null.
			mboSet = ((DateSelectorPreviewSet)ms).getPreviewDates(c.getTime(), null, pattern);
		}
		return mboSet;		
	}
	
	/**
	* The preview field always has a list.
	* 
	* @return       true indicating there is a list.
	* 
	*/	
	public boolean hasList()
    {
        return true;
    }

}
