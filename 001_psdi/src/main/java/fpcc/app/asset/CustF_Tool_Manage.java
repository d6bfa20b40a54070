/*
 * Business object for a tool borrowing request whose F_TOOL_MANAGE_LINE children each name one
 * tool asset. init sets what is editable from the status and from isPermitEdit, the
 * keeper-or-active-delegate rule that the line class also calls. save stamps the modifier and
 * time, and once the request is CLOSE it fills in missing return dates on borrowed lines.
 * copyAssetToolToFToolLine turns selected asset-tool rows into new lines.
 */
package fpcc.app.asset;

import fpcc.app.Constants;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

/**
 * Customer CustomMbo;
 */
public class CustF_Tool_Manage extends CustomMbo implements CustF_Tool_ManageRemote {

	private static final long serialVersionUID = 1L;
	/**
	 * KEEPER can be chosen only while the request is new. init makes it read-only afterwards.
	 */
	private static final String[] changeableReadOnly = {"KEEPER"};
	
	/**
	 * Custom Properties Mbo Constructor
	 * @param ms
	 * @throws RemoteException
	 */
	public CustF_Tool_Manage(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void init() throws MXException {
		super.init();
		try {
			// A new request starts in NOT READY, which matches neither status branch below.
			if (isNew()) {
				setValue("STATUS", Constants.TOOL_MANAGE_STATUS_NOT_READY, NOACCESSCHECK);
			}
			setFieldFlag(changeableReadOnly, READONLY, !isNew());
			// A closed request is frozen: the record itself and its whole line set become
			// read-only.
			if (Constants.TOOL_MANAGE_STATUS_CLOSE.equals(getString("STATUS"))) {
				setFlag(READONLY, true);
				MboSetRemote fToolLineSet = getMboSet("F_TOOL_MANAGE_LINE");
				fToolLineSet.setFlag(READONLY, true);
			} else if (!Constants.TOOL_MANAGE_STATUS_NOT_READY.equals(getString("STATUS"))) {
				boolean isKeeper = this.isPermitEdit();
				setFieldFlag("STATUS", READONLY, !isKeeper);
				if (!isKeeper) {
					MboSetRemote fToolLineSet = getMboSet("F_TOOL_MANAGE_LINE");
					fToolLineSet.setFlag(READONLY, true);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Custom Properties Mbo Save
	 */
    protected void save() throws MXException, RemoteException {
        super.save();
        setValue("MODIFYBY",getUserName(),NOACCESSCHECK);
        setValue("MODIFYDATE",new Date(),NOACCESSCHECK);
        // Closing the request settles its loans line by line. The check below decides which lines
        // receive the current time.
        if (Constants.TOOL_MANAGE_STATUS_CLOSE.equals(getString("STATUS"))) {
        	MboSetRemote mboSet = getMboSet("F_TOOL_MANAGE_LINE");
     		if (mboSet != null && mboSet.count() > 0) {
     			for (int i = 0; i < mboSet.count(); i++) {
     				MboRemote fToolManaLine = mboSet.getMbo(i);
     				// only borrow date not null & return date null, set current date
     				if (fToolManaLine.getDate("RETURNDATE") == null && fToolManaLine.getDate("BORROWDATE") != null) {
     					fToolManaLine.setValue("RETURNDATE", new Date());
     				}
     			}
     		}
        }
    }
    
    /**
     * Adds one line per selected, not-deleted row of the given asset-tool set and copies ASSETNUM;
     * unselected rows are skipped. If any add or setValue throws MXException, the lines added so
     * far are removed and the exception is rethrown, so a failed copy leaves no new lines.
     */
    public void copyAssetToolToFToolLine(MboSetRemote assetTooltSet)
		throws MXException, RemoteException {
		MboSetRemote fToolLineSet = this
						.getMboSet("F_TOOL_MANAGE_LINE");
		
		String[] srcAttributes = { "ASSETNUM" };
		String[] destAttributes = { "ASSETNUM" };
		
		int j = 0;		
		ArrayList addedMbos = new ArrayList();		
		try {
			for (j = 0; j < assetTooltSet.getSize(); j++) {
				MboRemote sourceMbo = assetTooltSet.getMbo(j);

				if (!sourceMbo.toBeDeleted() && sourceMbo.isSelected()) {
					MboRemote mbo = fToolLineSet.add();
					addedMbos.add(mbo);

					for (int i = 0; i < srcAttributes.length; i++) {
						mbo.setValue(destAttributes[i], sourceMbo.getString(srcAttributes[i]),
							MboConstants.NOACCESSCHECK);
					}
				}
			}
		} catch (MXException e) {
			for (Iterator it = addedMbos.iterator(); it.hasNext();) {
				fToolLineSet.deleteAndRemove((MboRemote) it.next());
			}
			throw e;
		}
	}
    
    /**
     * transfer: if source KEEPER is login or KEEPER.DELEGATE, is valid permit
     * @return true/false
     * @throws RemoteException
     * @throws MXException
     */
    public boolean isPermitEdit() throws RemoteException, MXException {
    	// The user is permitted as KEEPER, or as KEEPER.DELEGATE when now is strictly after
    	// DELEGATEFROMDATE and, if DELEGATETODATE is set, strictly before it. Example: a delegate
    	// whose window began yesterday with no end date is permitted; a null start date denies the
    	// delegate.
    	String keeper = this.getString("KEEPER");
    	boolean isPermit = this.getUserName().equals(keeper);
    	if (!isPermit) {
    		String delegate = this.getString("KEEPER.DELEGATE");
    		if (this.getUserName().equals(delegate)) {
    			Date delegateFromDate = this.getDate("KEEPER.DELEGATEFROMDATE");
    			Date today = new Date();
    			isPermit = (delegateFromDate != null && today.after(delegateFromDate)) ? true : false;
    			// delegate from date is valid, check delegate to date
    			if (isPermit) {
    				Date delegateToDate = this.getDate("KEEPER.DELEGATETODATE");
    				if (delegateToDate != null) {
    					isPermit = today.before(delegateToDate);
    				}
    			}
    		}
    	}
    	return isPermit;
    }
    
}
