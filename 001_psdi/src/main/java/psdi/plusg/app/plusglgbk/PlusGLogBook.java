/*
 * Manages a log book record through its status lifecycle. A new record starts in DRAFT with the
 * server date, and status changes go through PlusGLogBookStatusHandler, which writes the new
 * status and status date back onto the record. On init, CLOSED, ACTIVE and INACTIVE make every
 * PLUSGLOGBOOK attribute listed in MAXATTRIBUTE read-only, while an already saved record in any
 * other status locks only logbooknum and siteid. Deletion is allowed only in DRAFT or CLOSED with
 * no related shift logs, and CLOSED blocks owner changes. Owner changes add a PLUSGOWNERHISTORY
 * row on save, and associateShiftLog links selected shift log rows to this book.
 */
package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGLogBook extends StatefulMbo implements PlusGLogBookRemote
{
	
	/**
	 * Key fields that init makes read-only once the record is no longer being added and is not in
	 * a locked status.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS = new String[]
	{
		"logbooknum",
		"siteid"
	};
	
	/**
	 * Data fields that are not copied when the log book is duplicated
	 */
	protected final String[] NOT_DUPLICATE_FIELDS =
	{  
	   "logbooknum",
	   "plusglogbookid",
	   "status",
	   "statusdate"
	};

	/**
	 * PlusGLogBookSet.getMboInstance creates one of these for each row of the set.
	 */
	public PlusGLogBook(MboSet ms) throws RemoteException 
	{
		super(ms);
	}

	
	
	@Override
	protected StatusHandler getStatusHandler()
	{
		// A new handler is built on each call, and it copies the new status and status date onto
		// this record after the base status change.
		return new PlusGLogBookStatusHandler(this);
	}

	@Override
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException
	{
		// The base StatefulMbo uses this relationship as the status history set.
		return getMboSet("PLUSGLOGBOOKSTATUS");
	}

	@Override
	public String getStatusListName()
	{
		// The same list name is the value domain passed to the translator everywhere in this
		// class.
		return "PLUSGLOGBOOKSTATUS";
	}
	
	@Override
	protected void save() throws MXException, RemoteException
	{
		// The owner history row is added before super.save so that it exists when the base save
		// runs, and only when OWNER or OWNERGROUP changed.
		if (getMboValue("OWNER").isModified() || getMboValue("OWNERGROUP").isModified())
			getMboSet("PLUSGOWNERHISTORY").add(MboConstants.NOACCESSCHECK);
		
		super.save();
	}
	
	@Override
	public void add() throws MXException, RemoteException
	{
		// super.add runs first, so the status fields set below replace whatever defaults it put in
		// place.
		super.add();
		
		// Set initial values
		Date systemDate = MXServer.getMXServer().getDate();
		// DRAFT is translated to its external default value, so the stored status is the site's
		// own label for DRAFT.
		setValue("status", getTranslator().toExternalDefaultValue("PLUSGLOGBOOKSTATUS", "DRAFT", this));
		setValue("statusdate", systemDate);
	}
	
	/**
	 * Init Policy and Field flags on PLUSGLOGBOOK
	 */
	@Override
	public void init() throws MXException
	{
		super.init();
		
		try
		{
			this.setPropagateKeyFlag(false);
			// In a locked status every listed attribute becomes read-only; otherwise only a saved
			// record locks its key fields, and a record still being added stays fully editable.
			if (isMboInReadOnlyStatus())
			{
				MboSetRemote policy = getMboSet("$PLUSGPOLICY_MAXATTRIBUTE", "MAXATTRIBUTE", "objectname = 'PLUSGLOGBOOK'");
				for (int i=0; i<policy.count(); i++)
				{
					String attrname = policy.getMbo(i).getString("attributename");
					setFieldFlag(attrname, MboConstants.READONLY, true);
				}
			}
			else if (!toBeAdded())
			{
				setFieldFlag(READONLY_AFTER_SAVE_FIELDS, MboConstants.READONLY, true);
			}
		}
		catch (RemoteException e)
		{
			// init declares only MXException, so the RemoteException is rethrown as a generic
			// application error.
			throw new MXApplicationException("system", "remoteexception");
		}
		
	}

	@Override
	public boolean isMboInReadOnlyStatus() throws RemoteException, MXException
	{
		boolean retValue = false;
		// An empty status counts as editable. Otherwise the external value is mapped to its
		// internal value and compared ignoring case, so any synonym of CLOSED, ACTIVE or INACTIVE
		// returns true, and DRAFT returns false.
		if (!this.getString("status").equals(""))
		{
			if (getTranslator().toInternalString("PLUSGLOGBOOKSTATUS", this.getString("status"), this).equalsIgnoreCase("CLOSED") || 
				getTranslator().toInternalString("PLUSGLOGBOOKSTATUS", this.getString("status"), this).equalsIgnoreCase("ACTIVE") ||
				getTranslator().toInternalString("PLUSGLOGBOOKSTATUS", this.getString("status"), this).equalsIgnoreCase("INACTIVE"))
				retValue = true;
		}
		return retValue;
	}

	@Override
	public void changeStatus(String status, Date date, String memo, long accessModifier) throws MXException, RemoteException
	{
		// The old status is read before super.changeStatus, so the check below compares against
		// the value before the change.
		String oldStatus = getString("status");
		
		MboValue logNum = getMboValue("logbooknum");
		String columntitle = logNum.getColumnTitle();
		String logbooknum = logNum.getString(); 
		
		String statusLabel = status;
		// Message parameters are the logbooknum column title, this record's number and the
		// requested status exactly as passed in.
		String[] params = {columntitle, logbooknum, statusLabel};
		
		// With bidirectional text enabled, each parameter is wrapped for the user's language
		// before it goes into a message.
		if (BidiUtils.isBidiEnabled())
		{
			params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
			params[1] = BidiUtils.buildAndPush(getName(), "logbooknum", params[1], getUserInfo().getLangCode());
			params[2] = BidiUtils.buildAndPush("", "", params[2], getUserInfo().getLangCode());
		}
		
		// A request for the current status fails before anything changes. The comparison is exact,
		// so a value that differs only in case passes on to the base class.
		if (oldStatus.equals(status))
		{
			throw new MXApplicationException("plusgsystem", "statusChangeFailure", params);
		}
		
		super.changeStatus(status, date, memo, accessModifier);
		
		// Success is added as a warning on the set instead of being thrown, so the change stands
		// and the message still reaches the user.
		getThisMboSet().addWarning(new MXApplicationException("plusgsystem", "statusChangeSuccess", params));
	}
	
	@Override
	public void canDelete() throws MXException, RemoteException
	{	
		// Only DRAFT or CLOSED records may be deleted, and then only when no related PLUSGSHIFTLOG
		// rows exist; the base class checks run last.
		if (getTranslator().toInternalString("PLUSGLOGBOOKSTATUS", this.getString("status"), this).equalsIgnoreCase("DRAFT") || 
			getTranslator().toInternalString("PLUSGLOGBOOKSTATUS", this.getString("status"), this).equalsIgnoreCase("CLOSED"))
		{
			String columntitle = getMboValue("logbooknum").getColumnTitle();
			if (BidiUtils.isBidiEnabled())
				columntitle = BidiUtils.buildAndPush("", "", columntitle, getUserInfo().getLangCode());
				
			MboSetRemote workOrderSet = getMboSet("PLUSGSHIFTLOG");
			if (!workOrderSet.isEmpty()) 
				throw new MXApplicationException("plusgsystem", "inUseByShiftLog");
				
			super.canDelete();
		}
		else
		{
			// The error shows both allowed statuses by their external labels, joined by a comma
			// and a space.
			String strDraft = getTranslator().toExternalList("PLUSGLOGBOOKSTATUS", "DRAFT", this);
			String strClosed = getTranslator().toExternalList("PLUSGLOGBOOKSTATUS", "CLOSED", this);
			String status = strDraft + ", " + strClosed;
			String langCode = getUserInfo().getLangCode();
			if (BidiUtils.isBidiEnabled())
			{
				status = BidiUtils.buildAndPush(getMboSetInfo(), "status", strDraft, langCode) + BidiUtils.pushBidiString(", ", langCode) + BidiUtils.buildAndPush(getMboSetInfo(), "status", strClosed, langCode);
			}
			// Parameters are the logbooknum title, this record's number and the allowed status
			// text built above.
			Object[] arrParam = new Object[]{getMboValueInfoStatic("logbooknum").getTitle(), getMboValueData("logbooknum").getData(), status};
			if (BidiUtils.isBidiEnabled())
			{
				arrParam[0] = BidiUtils.buildAndPush("", "", (String)arrParam[0], getUserInfo().getLangCode());
				arrParam[1] = BidiUtils.buildAndPush(getName(), "logbooknum", (String)arrParam[1], getUserInfo().getLangCode());
				arrParam[2] = BidiUtils.buildAndPush("", "", (String)arrParam[2], getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgsystem", "deleteAllowedStatus", arrParam);
		}
	}
	
	@Override
	public MboRemote duplicate() throws MXException, RemoteException
	{
		// Duplication is refused while this record has unsaved changes. Otherwise copy() builds
		// the new record, and skipCopyField decides which fields it receives.
		if (isModified())
		{
			// cannot Duplicate Message
			throw new MXApplicationException("plusgsystem", "mustSave");
		}

		return copy();
	}
	
	/**
	 * Override skipCopyField() function to populate or not in the duplicated object.
	 * 
	 * Note: Every field does not belong to the system should be included so that its value does not populate in the duplicated object. 
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		// A field the base class skips stays skipped. Any other field is skipped when its name
		// matches an entry of NOT_DUPLICATE_FIELDS ignoring case, so the copy does not inherit the
		// number, id, status or status date.
		boolean skip = super.skipCopyField(mvi);

		if (!skip)
		{
			String attributeName = mvi.getAttributeName();						
			// The loop stops at the first match.
			for(int i=0; !skip && i<NOT_DUPLICATE_FIELDS.length; i++)
			{
				if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attributeName))
				{
					skip = true;
				}
			}
		}

		return skip;
	}

		
	public void setOwner(String owner) throws RemoteException, MXException
	{
		// Parameters are built before the status check and hold the owner column title and the
		// external CLOSED label.
		String statusLabel = this.getTranslator().toExternalList("PLUSGLOGBOOKSTATUS", "CLOSED", this);
		String columntitle = this.getMboValue("owner").getColumnTitle();
		
		String[] params = {columntitle, statusLabel};
		if (BidiUtils.isBidiEnabled())
		{
			params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
			params[1] = BidiUtils.buildAndPush("", "", params[1], getUserInfo().getLangCode());
		}
		
		// Only CLOSED blocks the change, so ACTIVE and INACTIVE records can still get a new owner.
		// NOACCESSCHECK lets the value through even when init has made owner read-only.
		if (getTranslator().toInternalString("PLUSGLOGBOOKSTATUS", this.getString("status"), this).equalsIgnoreCase("CLOSED"))
			throw new MXApplicationException("plusgsystem", "cannotChangeFieldOnStatus", params);
		
		this.setValue("owner", owner, MboConstants.NOACCESSCHECK);
	}
	
	
	@Override
	public void setOwnerGroup(String ownerGroup) throws RemoteException, MXException
	{
		String statusLabel = this.getTranslator().toExternalList("PLUSGLOGBOOKSTATUS", "CLOSED", this);
		String columntitle = this.getMboValue("ownergroup").getColumnTitle();
		
		String[] params = {columntitle, statusLabel};
		if (BidiUtils.isBidiEnabled())
		{
			params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
			params[1] = BidiUtils.buildAndPush("", "", params[1], getUserInfo().getLangCode());
		}
		
		// Same rule as setOwner, applied to ownergroup.
		if (getTranslator().toInternalString("PLUSGLOGBOOKSTATUS", this.getString("status"), this).equalsIgnoreCase("CLOSED"))
			throw new MXApplicationException("plusgsystem", "cannotChangeFieldOnStatus", params);
		
		this.setValue("ownergroup", ownerGroup, MboConstants.NOACCESSCHECK);
	}
	
	@Override
	public void ownership() throws RemoteException, MXException
	{
		// The current user's person id becomes the owner, subject to setOwner's CLOSED check.
		setOwner(getUserInfo().getPersonId());
	}
	
	@Override 
	public void associateShiftLog(MboSetRemote mboset) throws MXException, RemoteException
	{
		MboRemote m = null;
		// The count is read once, before the loop.
		int mcount = mboset.count();
		// Loop through all selected lines and associate each line to this log book
		for (int i=0; i<mcount; i++)
		{
			// Only selected rows receive this log book's id and number, and NOVALIDATION skips
			// field validation on those two sets.
			if (mboset.getMbo(i).isSelected())
			{
				m = mboset.getMbo(i);
				m.setValue("plusglogbookid", this.getString("plusglogbookid"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
				m.setValue("logbooknum", this.getString("logbooknum"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
			}
		}
		// The passed set is saved here, together with any other changes it already holds.
		mboset.save();
	}

}
