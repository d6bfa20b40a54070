package psdi.app.appsetup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class provides remote access using RMI.
 */
public class MaxMessages extends Mbo implements MaxMessagesRemote {

	private static int nameIdx = 0;
	private static int initIdx = 1;
	/**
	 * Each attrs row holds the attribute name, "1" if its bit was set when loaded, and the bit
	 * value. For example, ok+yes+no gives options 2+8+16 = 26.
	 */
	private static int constantIdx = 2;

	//Attribute name, initial value flag and the bit of that option in the options field
	private String attrs[][] = {
		{"close",0+"", "1"},
		{"ok",0+"", "2"},
		{"cancel",0+"", "4"},
		{"yes",0+"", "8"},
		{"no",0+"", "16"},
		{"warning",0+"", "32"},
		{"stop",0+"", "64"},
		{"exclamation",0+"", "128"}
	};

	/**
	 * Constructs the class
	 *
	 * @param ms
	 */
	public MaxMessages(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		try {
			// Only existing records decode options. New records get their defaults in add() and
			// keep the initial flag "0".
			if (!toBeAdded()) {
				//Init all the options to false
				setValue("close",false, 11L);
				setValue("ok",false, 11L);
				setValue("cancel",false, 11L);
				setValue("yes",false, 11L);
				setValue("no",false, 11L);
				setValue("warning",false, 11L);
				setValue("stop",false, 11L);
				setValue("exclamation",false, 11L);

				//Get the option attribute that is stored in the table
				int options = getInt("options");
			
				//Go through the options list and see what is set and initialize these options
				//to true
				for (int xx=0; xx < attrs.length; xx++) {
					String temp[] = attrs[xx];
					String attrname = temp[nameIdx];
					int constant = new Integer(temp[constantIdx]).intValue();
					// With options 26, ok, yes and no become true and are marked "1", so toBeSaved
					// and appValidate compare against the loaded state.
					if ((options & constant) > 0) {
						setValue(attrname, true, 11L);
						attrs[xx][initIdx] = 1 + "";
					}
				}
			}
		}
		catch (RemoteException re) {

		}
	}

	public void add() throws MXException, RemoteException {
		super.add();
		// A new message shows OK only. Since ok differs from its initial "0", appValidate turns
		// options 0 into 2.
		setValue("ok",true, 11L);
		setValue("displaymethod","MSGBOX", 11L);
		setValue("options",0, 11L);

		//Init all the options to false
		setValue("close",false, 11L);
		setValue("cancel",false, 11L);
		setValue("yes",false, 11L);
		setValue("no",false, 11L);
		setValue("warning",false, 11L);
		setValue("stop",false, 11L);
		setValue("exclamation",false, 11L);
	}

	public boolean toBeSaved() throws RemoteException {
		boolean modified = false;
		try {
			// A flag that differs from its loaded value marks the record modified even when no
			// stored field changed. If a flag cannot be read, the answer falls back to super.
			for (int xx=0; xx < attrs.length; xx++) {
				String temp[] = attrs[xx];
				String attrname = temp[nameIdx];
				boolean initVal = !temp[initIdx].equals(0+"");
				if (getBoolean(attrname) != initVal) {
					modified = true;
					break;
				}
			}
		}
		catch (MXException e) {
			modified = false;
		}
		if (modified) {
			setModified(true);
			return true;
		}
		else
			return super.toBeSaved();
	}
	
	/**
	 * In a multi-tenant system a message can only be deleted when the user's
	 * tenant context is set and matches the tenant of the message.
	 */
	public void canDelete() throws MXException, RemoteException {
		if (MXServer.isMTEnabled()) {
			int msgTenantId = getTenantId("MAXMESSAGES");
			int currentUser = MXServer.getTenantContext();
			// A negative tenant context means none is set. This is checked before the tenants are
			// compared.
			if (currentUser <= -1) {
				throw new MXApplicationException("mt","usercontextnotset");
			}
			if (msgTenantId != currentUser) {
				throw new MXApplicationException("mt","cannotdeletemaxmessages");
			}
		}
		super.canDelete();
	}

	public void appValidate() throws MXException, RemoteException {
		super.appValidate();
	
		//Go through the list of attributes and save the data in the options
		//field
		for (int xx=0; xx < attrs.length; xx++) {
			String temp[] = attrs[xx];
			String attrname = temp[nameIdx];
			boolean initVal = !temp[initIdx].equals(0+"");
			int constant = new Integer(temp[constantIdx]).intValue();
			// Only flags changed since load touch options. Setting ORs the bit in, and clearing
			// subtracts it only when present. Example: options 26 with yes cleared gives 18.
			if (getBoolean(attrname) != initVal) {
				if (getBoolean(attrname)) {
					int curOptval = getInt("options");
					setValue("options", curOptval | constant, 11L);
				}
				else {
					int curOptval = getInt("options");
					if ((curOptval & constant)!=0)
						setValue("options", curOptval-constant, 11L);
				}
			}
		}
	}

}
