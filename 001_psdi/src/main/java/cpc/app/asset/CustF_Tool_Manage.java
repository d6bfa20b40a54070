/*
 * A tool-manage record starts as NOT READY, locks KEEPER once saved, and gates edits by status and
 * keeper. Each time the record loads, init sets the read-only flags. A CLOSE record and its
 * F_TOOL_MANAGE_LINE lines become read only. For any other status past NOT READY, only the keeper
 * or a delegate inside the delegation window may change STATUS and lines. Saving a CLOSE record
 * stamps a return date on lines still out. copyAssetToolToFToolLine adds one line per selected
 * asset tool.
 */
package cpc.app.asset;

import static cpc.app.Constants.DOMAIN_F_TOOL_STATUS_CLOSE;
import static cpc.app.Constants.TOOL_MANAGE_STATUS_NOT_READY;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_Tool_Manage extends CustomMbo implements CustF_Tool_ManageRemote {

	private static final long serialVersionUID = 1L;
	private static final String[] changeableReadOnly = new String[] { "KEEPER" };

	public CustF_Tool_Manage(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void init() throws MXException {
		super.init();
		try {
			if (isNew()) {
				setValue("STATUS", TOOL_MANAGE_STATUS_NOT_READY, NOACCESSCHECK);
			}
			// KEEPER can be chosen only on a new record.
			setFieldFlag(changeableReadOnly, READONLY, !isNew());
			if (DOMAIN_F_TOOL_STATUS_CLOSE.equals(getString("STATUS"))) {
				setFlag(READONLY, true);
				MboSetRemote fToolLineSet = getMboSet("F_TOOL_MANAGE_LINE");
				fToolLineSet.setFlag(READONLY, true);
			}
			else if (!TOOL_MANAGE_STATUS_NOT_READY.equals(getString("STATUS"))) {
				boolean isKeeper = isPermitEdit();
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
	
	@Override
	protected void save() throws MXException, RemoteException {
		super.save();
		this.setValue("MODIFYBY", getUserName(), NOACCESSCHECK);
		this.setValue("MODIFYDATE", new Date(), NOACCESSCHECK);
		
		// Only lines with a BORROWDATE and no RETURNDATE get the current time as their return
		// date. Lines never lent out stay empty.
		if (DOMAIN_F_TOOL_STATUS_CLOSE.equals(this.getString("STATUS"))) {
			MboSetRemote mboSet = getMboSet("F_TOOL_MANAGE_LINE");
			if (mboSet != null && mboSet.count() > 0) {
				for (int i = 0; i < mboSet.count(); i++) {
					MboRemote fToolManaLine = mboSet.getMbo(i);
					if (fToolManaLine.getDate("RETURNDATE") == null && fToolManaLine.getDate("BORROWDATE") != null) {
						fToolManaLine.setValue("RETURNDATE", new Date());
					}
				}
			}
		}
	}
	
	public void copyAssetToolToFToolLine(MboSetRemote assetTooltSet) throws MXException, RemoteException {
		MboSetRemote fToolLineSet = getMboSet("F_TOOL_MANAGE_LINE");
		String[] srcAttributes = {"ASSETNUM"};
		String[] destAttributes = {"ASSETNUM"};
		int i = 0, j = 0;
		List<MboRemote> addedMbos = new ArrayList<MboRemote>();  // keep track of added records
        try{
        	for (j = 0; j < assetTooltSet.getSize(); j++) {
        		MboRemote sourceMbo = assetTooltSet.getMbo(j);
        		// Rows marked for deletion or not ticked are skipped, so an empty selection adds
        		// nothing.
        		if(sourceMbo.toBeDeleted()) continue;
        		if (!sourceMbo.isSelected()) continue;
        		
        		MboRemote mbo = fToolLineSet.add();
        		addedMbos.add(mbo);
        		for (i = 0; i < srcAttributes.length; i++) {
        			mbo.setValue(destAttributes[i], sourceMbo.getString(srcAttributes[i]), NOACCESSCHECK);
        		}
        	}
        }catch (MXException e) {
            for (MboRemote addedMbo : addedMbos) {
                fToolLineSet.deleteAndRemove(addedMbo);
            }
            throw e;
        }
	}
	
	/**
	 * Returns true for the keeper. The keeper's delegate gets true only strictly after
	 * DELEGATEFROMDATE and, if set, strictly before DELEGATETODATE. A null from date denies the
	 * delegate, and a null to date means no end: a from date one day ago with no to date gives
	 * true.
	 */
	public boolean isPermitEdit() throws RemoteException, MXException {
		String keeper = getString("KEEPER");
		boolean isPermit = getUserName().equals(keeper);
		if (!isPermit) {
			String delegate = getString("KEEPER.DELEGATE");
			if (getUserName().equals(delegate)) {
				Date delegateFromDate = getDate("KEEPER.DELEGATEFROMDATE");
				Date today = new Date();
				isPermit = delegateFromDate != null && today.after(delegateFromDate);
				if (isPermit) {
					Date delegateToDate = getDate("KEEPER.DELEGATETODATE");
					if (delegateToDate != null) {
						isPermit = today.before(delegateToDate);
					}
				}
			}
		}
		
		return isPermit;
	}
}
