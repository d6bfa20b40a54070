/*
 * Business object for a tool transfer record that moves tools to an incoming keeper (IN_KEEPER),
 * plant and department. add starts it ACTIVE and fills the outgoing plant and department from the
 * creator's PERSON row. copyAssetToolToFToolLine adds one F_TOOL_MOVE_LINE per selected tool.
 * TRANSFER, run by the incoming keeper, rewrites each approved line's asset tool and closes the
 * record, after which init locks the incoming fields and every line.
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
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Customer CustomMbo;
 */
public class CustF_Tool_Move extends CustomMbo implements CustF_Tool_MoveRemote {

	private static final long serialVersionUID = 1L;
	/**
	 * The outgoing side is fixed at creation; init makes it read-only on existing records.
	 */
	private static final String[] changeableReadOnly = { "OUT_PLANT", "OUT_DEPT" };
	private static final String[] completeReadOnly = { "IN_PLANT", "IN_DEPT","DESCRIPTION","IN_KEEPER" };

	/**
	 * Custom Properties Mbo Constructor
	 * @param ms
	 * @throws RemoteException
	 */
	public CustF_Tool_Move(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void init() throws MXException {
		super.init();
		try {
			setFieldFlag(changeableReadOnly, READONLY, !isNew());
			// Closing is final: the incoming side, the description and every line become
			// read-only.
			if (Constants.DOMAIN_F_TOOL_STATUS_CLOSE.equals(getString("STATUS"))) {
				setFieldFlag(completeReadOnly, READONLY, true);
				MboSetRemote fToolLineSet = getMboSet("F_TOOL_MOVE_LINE");
				fToolLineSet.setFlag(READONLY, true);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Custom Properties Mbo Initiazation
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		setValue("STATUS", Constants.DOMAIN_F_TOOL_STATUS_ACTIVE, NOACCESSCHECK);
		//OUT_PLANT,OUT_DEPT
		MboSetRemote personSet = getMboSet("$PERSON", "PERSON", "personid='" + getUserName().replace("'", "''") + "'");
		if (personSet != null && personSet.count() > 0) {
			MboRemote person = personSet.getMbo(0);
			setValue("OUT_PLANT", person.getString("F_PLANT"), NOACCESSCHECK);
			setValue("OUT_DEPT", person.getString("F_DEPT"), NOACCESSCHECK);
		}
	}
	
	/**
	 * Custom Properties Mbo Save
	 */
	protected void save() throws MXException, RemoteException {
		// The stamps are set before super.save() runs, whereas the tool-management classes set
		// them after it.
		setValue("MODIFYBY", getUserName(), NOACCESSCHECK);
		setValue("MODIFYDATE", new Date(), NOACCESSCHECK);
		super.save();
	}
	
	public void copyAssetToolToFToolLine(MboSetRemote assetTooltSet) throws MXException, RemoteException {
		MboSetRemote fToolLineSet = this.getMboSet("F_TOOL_MOVE_LINE");
		
		// The mapping is by position: ASSETNUM goes to ASSETNUM, and the asset's F_PERSONID
		// becomes OUT_KEEPER. A failure removes every line added in this call and rethrows the
		// exception.
		String[] srcAttributes = { "ASSETNUM","F_PERSONID" };
		String[] destAttributes = { "ASSETNUM","OUT_KEEPER" };
		
		int j = 0;		
		ArrayList addedMbos = new ArrayList();
		
		try {
			for (j = 0; j < assetTooltSet.getSize(); j++) {
				MboRemote sourceMbo = assetTooltSet.getMbo(j);

				if (!sourceMbo.toBeDeleted() && sourceMbo.isSelected()) {
					MboRemote mbo = fToolLineSet.add();
					addedMbos.add(mbo);

					for (int i = 0; i < srcAttributes.length; i++) {
						mbo.setValue(destAttributes[i], sourceMbo
								.getString(srcAttributes[i]),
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
	 * Checks run in order, each failing with its own f_tool_move message: the caller must be
	 * IN_KEEPER, the record must not be CLOSE, and at least one line must exist.
	 */
	public void TRANSFER() throws RemoteException, MXException {
		String newKeeper = getString("IN_KEEPER");
		if (!getUserName().equals(newKeeper)) {
			throw new MXApplicationException("f_tool_move", "NotInKeeper");
		}
		if (Constants.DOMAIN_F_TOOL_STATUS_CLOSE.equals(getString("STATUS"))) {
			throw new MXApplicationException("f_tool_move", "DontToolTransfer");
		}
		MboSetRemote fToolLineSet = this.getMboSet("F_TOOL_MOVE_LINE");
		if (fToolLineSet != null && fToolLineSet.count() > 0) {
			String newPlant = getString("IN_PLANT");
			String newDept = getString("IN_DEPT");
			for (int i = 0; i < fToolLineSet.count(); i++) {
				MboRemote fToolLine = fToolLineSet.getMbo(i);
				// Unapproved lines, and approved lines with no related asset tool, are left
				// untouched, yet the record still closes below.
				if (fToolLine.getBoolean("APPROVE")) {
					MboSetRemote assetToolSet = fToolLine.getMboSet("ASSETTOOL");
					if (assetToolSet != null && assetToolSet.count() > 0) {
						// Only the first related asset tool is changed.
						MboRemote assetTool = assetToolSet.getMbo(0);
						assetTool.setValue("F_PERSONID", newKeeper);
						assetTool.setValue("F_PLANT", newPlant);
						assetTool.setValue("F_DEPT", newDept);
						fToolLine.setValue("STATUS", Constants.F_TOOL_MOVE_STATUS_TRANSFER);
						fToolLine.setValue("STATUSDATE", new Date());
					}
				}
			}
			// Saving the owning set here writes the asset-tool changes, line statuses and the
			// close within this call.
			this.setValue("STATUS", Constants.DOMAIN_F_TOOL_STATUS_CLOSE, NOACCESSCHECK);
			this.getThisMboSet().save();
		} else {
			throw new MXApplicationException("f_tool_move", "NoToolMoveLineItem");
		}
	}
}
