package psdi.app.bim.loader;

import java.rmi.RemoteException;

import psdi.app.bim.parser.cobie.ItemBase;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Progress logger that keeps status in the single BIMCOMMISSION row with the commission id. Items
 * of interest are not tracked.
 */
@SuppressWarnings("serial")
public class CommissioningLogger extends ProgressLoggerBase<ItemBase> {
	private final MXServer _server;
	private final long _commissionId;
	private final UserInfo _userInfo;
	private MboSetRemote _logSet = null;
	
    /**
     * Constructs an instance of the Commissioning logger. A single record
     * in BIMCOMMISSION is updated with the current status.
     * @param userInfo user info used to access the log record
     * @param commissionId id of the commissioning record
     * @param messageBundleName name of the message bundle
     * @throws RemoteException 
     */
	public CommissioningLogger(UserInfo userInfo, long commissionId,
			String messageBundleName) throws RemoteException {
		super(messageBundleName);
		_commissionId = commissionId;
		_server = MXServer.getMXServer();
		_userInfo = userInfo;
	}

	/**
	 * @return previously saved MBOSet
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	protected MboSetRemote getLogSet() throws RemoteException, MXException {
		// Cached, so the where clause is set once and the same set is reused.
		if (_logSet != null) {
			return _logSet;
		}
		_logSet = _server.getMboSet("BIMCOMMISSION", _userInfo);
		_logSet.setWhere("BIMCOMMISSIONID = " + _commissionId);
		_logSet.reset();
		return _logSet;
	}

	/**
	 * Does nothing
	 * @param spec ignored
	 */
	public void itemOfIntersetLoaded(ItemBase spec) {}

	@Override
	protected String getStartMsg() {
		String msg;
		try {
			// Uses _logSet directly, so getLogSet must have run first.
			msg = _logSet.getMessage(getMessageBundleName(), "commission-start");
		} catch (RemoteException e) {
			e.printStackTrace();
			// Fallback text when the bundle lookup fails remotely.
			msg = "Starting commisioning...";
		}
		return msg;
	}
	
}
