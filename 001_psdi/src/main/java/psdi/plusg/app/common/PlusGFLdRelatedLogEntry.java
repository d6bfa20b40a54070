/*
 * Validates and fills the related-log-entry field of a related-record row, looked up in
 * PLUSGSHFTLOGENTRY. The constructor sets a list filter when one of two cases holds: the owner is
 * a shift log, or the row has relatedshiftlog set. In the first case the filter uses the owner's
 * shiftnum, otherwise the row's relatedshiftlog. validate decides whether the source record is the
 * shift log itself or a real log entry, sets the is4relatedlogentry and rellogentrycannotnull
 * flags, and hands the duplicate check to PlusGRelatedRec. action then calls the
 * PlusGRelatedRecRemote init and create methods, chosen by whether the value was set or cleared
 * and by class and relatedrecwoclass.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFLdRelatedLogEntry extends MAXTableDomain {

	/**
	 * Paired in order with sourceKeys, so picking an entry in the lookup copies its
	 * plusgshftlogentryid into both recordkey and relatedlogentry.
	 */
	private final String[] targetKeys = { "recordkey", "relatedlogentry"};
	private final String[] sourceKeys = { "plusgshftlogentryid", "plusgshftlogentryid"};
	
	/*
	 * class constructor
	 */
	public PlusGFLdRelatedLogEntry(MboValue mbv) throws MXException, java.rmi.RemoteException
	{
		super(mbv);
		setRelationship("PLUSGSHFTLOGENTRY", "plusgshftlogentryid = :relatedlogentry");
		/*
		 * Build list criteria according to the record key of the superior shift log
		 * if this domain finds itself on PLUSGSHIFTLOG
		 * or from within shift log entry creation in a shift log
		 */
	    MboRemote mbo = getMboValue().getMbo().getOwner();
	    // Without an owning shift log and with relatedshiftlog empty, no list criteria are set.
	    if (mbo instanceof PlusGShiftLogRemote || getMboValue().getMbo().getString("relatedshiftlog").isEmpty() == false) {
	    	try {
	    		SqlFormat sql = new SqlFormat("recordkey =:1");
	    		if (mbo instanceof PlusGShiftLogRemote) {
	    			sql.setObject(1, "PLUSGSHIFTLOG", "shiftnum", mbo.getString("shiftnum"));
	    		} else {
	    			sql.setObject(1, "PLUSGRELATEDREC", "relatedshiftlog", getMboValue().getMbo().getString("relatedshiftlog"));
	    		}
	    		setListCriteria(sql.format());
			} catch (RemoteException e) {
				throw new MXApplicationException("system", "remoteexception");
			}
	    }
	    setLookupKeyMapInOrder(targetKeys, sourceKeys);
	}
	/*
	 *  initialise the domain
	 */
	public void initValue() throws MXException, java.rmi.RemoteException{

		super.initValue();
		
		// Defaults apply only to new rows: the row's own recordkey when class is PLUSGLOGENTRY,
		// otherwise relatedreckey when relatedrecclass is PLUSGLOGENTRY.
		if(getMboValue().getMbo().toBeAdded()){
            if(!getMboValue("class").isNull() && getMboValue("class").getString().equals("PLUSGLOGENTRY") && !getMboValue("recordkey").isNull()){
                getMboValue().setValue(getMboValue("recordkey").getString(), 11L);
            }else if(!getMboValue("relatedrecclass").isNull() && getMboValue("relatedrecclass").getString().equals("PLUSGLOGENTRY") && !getMboValue("relatedreckey").isNull()){
                // validate runs before the copy below, so its checks see the field's value as it
                // stood before relatedreckey is assigned.
                validate();
                getMboValue().setValue(getMboValue("relatedreckey").getString(), 11L);
            }
        }    
			
	}

	public void action() throws MXException, java.rmi.RemoteException
	{
		super.action();
		
		//set preliminary values for shift log entry
		PlusGRelatedRecRemote mbo = (PlusGRelatedRecRemote) mboValue.getMbo();
		// Null to non-empty sets up the row for a log entry, and non-null to empty (below) sets it
		// up for the shift log. Changing A to B matches neither case, so no init call is made.
		if((mboValue.getPreviousValue().isNull())&&(!mboValue.isNull())&&(!mboValue.getString().equals(""))){
			mbo.initRelatedRecLevel4Shiftlog("PLUSGSHFTLOGENTRY");
		}

		if(!(mboValue.getPreviousValue().isNull()) && (mboValue.isNull() || mboValue.getString().equals(""))){
			mbo.initRelatedRecLevel4Shiftlog("PLUSGSHIFTLOG");
		}		
		
		// Records are created only when relatedrecwonum is set. A non-empty relatedrecwoclass
		// picks the work-order variant, otherwise the ticket variant. Any class other than
		// PLUSGLOGENTRY or PLUSGSHIFTLOG creates nothing.
		if(!(mbo.getString("relatedrecwonum").isEmpty()) && mbo.getString("class").equals("PLUSGLOGENTRY")) {
			if (!(mbo.getString("relatedrecwoclass").isEmpty())) {
				mbo.createRelatedRecord4WOLogEntry();
			} else {
				mbo.createRelatedRecord4TicketLogEntry();
			}
		} else if (!(mbo.getString("relatedrecwonum").isEmpty()) && mbo.getString("class").equals("PLUSGSHIFTLOG")) {
			if (!(mbo.getString("relatedrecwoclass").isEmpty())) {
				mbo.createRelatedRecord4WOShiftLog();
			} else {
				mbo.createRelatedRecord4TicketShiftLog();
			}
		}
	}

	
	public void validate() throws MXException, java.rmi.RemoteException
	{
    
		PlusGRelatedRec mbo = (PlusGRelatedRec)getMboValue().getMbo();
	    String relrecclass = mbo.getString("relatedrecclass");
	    String relreckey = mbo.getString("relatedreckey");
	    String relrecsite = mbo.getString("relatedrecsiteid");
	    String prevreckey = mbo.getString("class");
	    String thisreckey = mbo.getString("recordkey");
	    
	    // Reset first, so that only the duplicate-error path at the end can leave this flag true.
	    mboValue.getMbo().setValue("rellogentrycannotnull",false,11L);
	    
	    // An empty field means the shift log is the source: the class becomes PLUSGSHIFTLOG and
	    // the key comes from the owner's plusgshiftlogid.
	    if(mboValue.getString().isEmpty()){
    		// shift log is involved
    		prevreckey = "PLUSGSHIFTLOG";
    		thisreckey = mboValue.getMbo().getOwner().getString("plusgshiftlogid");
    		mboValue.getMbo().setValue("is4relatedlogentry",true,11L);
	    } else if(mboValue.getMbo().getOwner().isBasedOn("PLUSGSHIFTLOG")){
	    	//make sure the specified shiftnum-plusgshftlogentryid combination exists
	    	final MboSetRemote mboLogentries = mboValue.getMbo().getMboSet("$doesLogEntryExist", "PLUSGSHFTLOGENTRY", "plusgshftlogentryid =:relatedlogentry and recordkey=:relatedshiftlog");
	    	// No entry matches both relatedlogentry and relatedshiftlog. is4relatedlogentry then
	    	// follows whether relatedlogentry is non-empty, the hierarchy link is turned off, and
	    	// notvalid is thrown with the column title and current value.
	    	if (mboLogentries.isEmpty()){
	    		if(!mboValue.getMbo().getString("relatedlogentry").isEmpty()){
	    			mboValue.getMbo().setValue("is4relatedlogentry",true,11L);
	    		}else{
	    			mboValue.getMbo().setValue("is4relatedlogentry",false,11L);
	    		}
	    		mboValue.getMbo().setHierarchyLink(false);
	    		Object[] arguments = {mboValue.getColumnTitle(),mboValue.getCurrentValue().toString()};
				throw new MXApplicationException("system", "notvalid", arguments);	    		
	    	} else {
	    		//real log entry
	    		mboValue.getMbo().setValue("is4relatedlogentry",true,11L);
	    		prevreckey = "PLUSGLOGENTRY";
	    		thisreckey = mboValue.getString();
	    	}
	    }
	    	    
	    // The duplicate check runs only when both relatedreckey and relatedrecclass are non-empty.
	    if(!(relreckey.isEmpty()) && !(relrecclass.isEmpty())) {
	    	try {
				// If the field is empty and the error is ticket/NoDupRelRecord, the shift log
				// already references this record. rellogentrycannotnull is set true before the
				// exception is rethrown.
				mbo.checkDuplicateRelatedRec(prevreckey, thisreckey, mbo.getUniqueIDValue(), relreckey, relrecclass, relrecsite);
			} catch (RemoteException e) {
				throw e;
			} catch (MXException e) {
				// check the reason for the duplication
				if (mboValue.getString().isEmpty() && "ticket".equals(e.getErrorGroup()) && "NoDupRelRecord".equals(e.getErrorKey())) {
					//reference already exists for the shift log -> related log entry must not be null
					mboValue.getMbo().setValue("rellogentrycannotnull",true,11L);
				}
				//pass exception further
				throw e;
			}
	    }
	}
	
	

}
