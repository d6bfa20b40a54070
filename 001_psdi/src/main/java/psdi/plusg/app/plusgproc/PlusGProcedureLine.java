/*
 * Business object for one line of a procedure; whether the line can be edited or deleted follows
 * the owning procedure's status. init and canDelete ask the owner, through PlusGProcedureRemote,
 * whether it is in a read-only status, then lock every line attribute or refuse deletion; the line
 * set makes the same check for additions. The line also takes procedureid from its owner on add,
 * shows the standard action number on load, and maps two relationship names to the owner's sets.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGProcedureLine extends Mbo implements PlusGProcedureLineRemote {

	private static final long serialVersionUID = -5796067653461516528L;
	/**
	 * linenumber becomes read-only once the line has been saved.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS = { "linenumber" };
	
	public PlusGProcedureLine(MboSet ms) throws RemoteException {
		super(ms);
	}

    @Override
	public void add() throws MXException,RemoteException {
		super.add();

		// Links the new line to its owning procedure through the owner's plusgprocedureid.
		setValue("procedureid", getOwner().getInt("plusgprocedureid"));
	}

	@Override
	public void init() throws MXException {
		super.init();
		MboRemote procMbo = getOwner();
		// Lines loaded without a procedure owner skip all flagging below.
		if (procMbo != null && procMbo instanceof PlusGProcedureRemote) {
			try {
				boolean readOnly = ((PlusGProcedureRemote) getOwner()).isMboInReadOnlyStatus();
				MboSetRemote maxAttrSet = getMboSet("$PLUSGPROCLINE_MAXATTRIBUTE",
						"MAXATTRIBUTE", "objectname = 'PLUSGPROCLINE'");
				for (int i = 0; i < maxAttrSet.count(); i++) {
					String fieldName = maxAttrSet.getMbo(i).getString(
							"attributename");
					// The flag follows the owner's state, so attributes are explicitly unlocked
					// when the owner is in another status such as DRAFT.
					setFieldFlag(fieldName, READONLY, readOnly);
				}
				if(!this.toBeAdded()){
					setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);
				}
				
				// stdactnum is shown from the related standard action whenever stdactid is set and that action is found.
				MboRemote stdActMbo = getMboValue("stdactid").isNull() ? null : getMboSet("PLUSGSTDACT").getMbo(0);
				if (stdActMbo != null) {
					setValue("stdactnum", stdActMbo.getString("stdactnum"), NOVALIDATION_AND_NOACCESSCHECK);
				}
				
			} catch (RemoteException re) {
				throw new MXApplicationException("system",
						"remoteexception");
			}
		}
	}

	@Override
	public void canDelete() throws MXException, RemoteException {
		MboRemote procMbo = getOwner();
		if (procMbo != null && procMbo instanceof PlusGProcedureRemote) {
			try {
				// Deletion is refused while the owner is ACTIVE or INACTIVE, and the message shows
				// the owner's status.
				if (((PlusGProcedureRemote) procMbo).isMboInReadOnlyStatus()) {
					String[] params = new String[] { procMbo.getString("status") };
					params = BidiUtils.isBidiEnabled() ? new String[] { BidiUtils
							.buildAndPush(procMbo.getName(), "status", params[0],
									procMbo.getUserInfo().getLangCode()) }
							: params;
					throw new MXApplicationException("plusgsystem",
							"cannotDeleteStatus", params);
				}
			} catch (RemoteException re) {
				throw new MXApplicationException("system",
						"remoteexception");
			}
		}
		super.canDelete();
	}
	
	/**
	 * PLUSGOWNER returns the owning procedure's set, and MAIN_RECORD returns the set of the
	 * owner's owner, without running a relationship query; any other name goes to the framework.
	 */
	@Override
	public MboSetRemote getMboSet(String relName) throws MXException,
			RemoteException {
		MboSetRemote ownerSet = null;
		if (relName.equals("PLUSGOWNER"))
			ownerSet = getOwner().getThisMboSet();
		else if (relName.equals("MAIN_RECORD"))
			ownerSet = getOwner().getOwner().getThisMboSet();
		else
			ownerSet = super.getMboSet(relName);
		return ownerSet;
	}

}
