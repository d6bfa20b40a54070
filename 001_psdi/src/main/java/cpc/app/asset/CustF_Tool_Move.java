/*
 * A tool-move record moves assets from one keeper to another. add marks it ACTIVE and fills the
 * outgoing plant and department from the user's PERSON row. copyAssetToolToFToolLine adds a line
 * per selected asset tool, carrying its current keeper. TRANSFER, run by the incoming keeper,
 * gives each approved line's asset the new keeper, plant and department, then closes the record
 * and saves the set. init locks a CLOSE record.
 */
package cpc.app.asset;

import static cpc.app.Constants.DOMAIN_F_TOOL_STATUS_ACTIVE;
import static cpc.app.Constants.DOMAIN_F_TOOL_STATUS_CLOSE;
import static cpc.app.Constants.F_TOOL_MOVE_STATUS_TRANSFER;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_Tool_Move extends CustomMbo implements CustF_Tool_MoveRemote {

	private static final long serialVersionUID = 1L;
	/**
	 * Outgoing side, fixed once the record is saved.
	 */
	private static final String[] changeableReadOnly = new String[] { "OUT_PLANT", "OUT_DEPT" };
	/**
	 * Incoming side and description, locked together with the lines once the record is CLOSE.
	 */
	private static final String[] completeReadOnly = new String[] { "IN_PLANT", "IN_DEPT", "DESCRIPTION", "IN_KEEPER" };

	public CustF_Tool_Move(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void init() throws MXException {
		super.init();
		try {
			setFieldFlag(changeableReadOnly, READONLY, !isNew());
			if (DOMAIN_F_TOOL_STATUS_CLOSE.equals(getString("STATUS"))) {
				setFieldFlag(completeReadOnly, READONLY, true);
				MboSetRemote fToolLineSet = getMboSet("F_TOOL_MOVE_LINE");
				fToolLineSet.setFlag(READONLY, true);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		setValue("STATUS", DOMAIN_F_TOOL_STATUS_ACTIVE, NOACCESSCHECK);
		// Quotes in the user name are doubled so the where clause stays valid. With no matching
		// person, OUT_PLANT and OUT_DEPT stay blank.
		MboSetRemote personSet = this.getMboSet("$PERSON", "PERSON", "personid='" + getUserName().replace("'", "''") + "'");
		if (personSet != null && personSet.count() > 0) {
			MboRemote person = personSet.getMbo(0);
			this.setValue("OUT_PLANT", person.getString("F_PLANT"), NOACCESSCHECK);
			this.setValue("OUT_DEPT", person.getString("F_DEPT"), NOACCESSCHECK);
		}
	}

	@Override
	protected void save() throws MXException, RemoteException {
		// Unlike CustF_Tool_Manage, the stamps are set before super.save runs.
		this.setValue("MODIFYBY", getUserName(), NOACCESSCHECK);
		this.setValue("MODIFYDATE", new Date(), NOACCESSCHECK);
		super.save();
	}
	
	// 在推車轉移記錄表頭帶入設備
	public void copyAssetToolToFToolLine(MboSetRemote assetTooltSet) throws MXException, RemoteException {
		MboSetRemote fToolLineSet = getMboSet("F_TOOL_MOVE_LINE");
		// Attributes pair by index, ASSETNUM to ASSETNUM and F_PERSONID to OUT_KEEPER, so both
		// arrays must keep the same length and order.
		String[] srcAttributes = {"ASSETNUM" , "F_PERSONID"};
		String[] destAttributes = {"ASSETNUM" , "OUT_KEEPER"};
		int i = 0, j = 0;
		List<MboRemote> addedMbos = new ArrayList<MboRemote>();  // keep track of added records
        try{
        	for (j = 0; j < assetTooltSet.getSize(); j++) {
        		MboRemote sourceMbo = assetTooltSet.getMbo(j);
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
	 * Only the user named in IN_KEEPER may transfer, and never on a CLOSE record. A record with no
	 * lines fails with NoToolMoveLineItem.
	 */
	public void TRANSFER() throws RemoteException, MXException {
		String newKeeper = this.getString("IN_KEEPER");
		if (!getUserName().equals(newKeeper)) {
			throw new MXApplicationException("f_tool_move", "NotInKeeper");
		}
		if (DOMAIN_F_TOOL_STATUS_CLOSE.equals(this.getString("STATUS"))) {
			throw new MXApplicationException("f_tool_move", "DontToolTransfer");
		}
		MboSetRemote fToolLineSet = getMboSet("F_TOOL_MOVE_LINE");
		if (fToolLineSet != null && fToolLineSet.count() > 0) {
			String newPlant = this.getString("IN_PLANT");
			String newDept = this.getString("IN_DEPT");
			for (int i = 0; i < fToolLineSet.count(); i++) {
				MboRemote fToolLine = fToolLineSet.getMbo(i);
				// Lines that are not approved, or that have no asset tool, are left as they are,
				// yet the record still closes. Only the first asset tool of a line is updated.
				if (fToolLine.getBoolean("APPROVE")) {
					MboSetRemote assetToolSet = fToolLine.getMboSet("ASSETTOOL");
					if (assetToolSet != null && assetToolSet.count() > 0) {
						MboRemote assetTool = assetToolSet.getMbo(0);
						assetTool.setValue("F_PERSONID", newKeeper);
						assetTool.setValue("F_PLANT", newPlant);
						assetTool.setValue("F_DEPT", newDept);
						fToolLine.setValue("STATUS", F_TOOL_MOVE_STATUS_TRANSFER);
						fToolLine.setValue("STATUSDATE", new Date());
					}
				}
			}
			// Closing the record and saving the whole set writes the asset changes, and any later
			// TRANSFER on this record then fails.
			setValue("STATUS", DOMAIN_F_TOOL_STATUS_CLOSE, NOACCESSCHECK);
			this.getThisMboSet().save();
		} else {
			throw new MXApplicationException("f_tool_move", "NoToolMoveLineItem");
		}
	}
}
