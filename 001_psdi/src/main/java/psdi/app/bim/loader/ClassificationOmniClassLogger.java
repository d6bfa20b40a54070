package psdi.app.bim.loader;

import java.rmi.RemoteException;

import psdi.app.bim.parser.cobie.BIMClassification;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Progress logger that keeps the import status in the single BIMOMNICLASSIMPORT row whose id is
 * the session id.
 */
@SuppressWarnings("serial")
public class ClassificationOmniClassLogger extends ProgressLoggerBase<BIMClassification> {
	/**
	 * The omni class import session id
	 */
	private final long _sessionId;
	/**
	 * Cached MXServer instance
	 */
	private final MXServer _server;
	/**
	 * Cached user info of the import record
	 */
	private final UserInfo _userInfo;
	/**
	 * The BIMOmniClssImport set where a single record is saved
	 * with the current omni class load status
	 */
	private MboSetRemote _logSet = null;
	
    /**
     * Constructs an instance of the OmniClass import logger. A single record
     * in BIMOMNICLASSIMPORT is updated with the current status.
     * @param mbo supplies the user info
     * @param sessionId id of the import record
     * @param messageBundleName name of the message bundle
     * @throws RemoteException 
     */
	public ClassificationOmniClassLogger(MboRemote mbo, long sessionId,
			String messageBundleName) throws RemoteException {

		super(messageBundleName);
		_sessionId = sessionId;
		_server = MXServer.getMXServer();
		_userInfo = mbo.getUserInfo();
	}
	
	/**
	 * Records the name of the loaded classification in the import record
	 * @param classification the loaded classification
	 */
	@Override
	public void itemOfIntersetLoaded(BIMClassification classification) {
		String tableName = classification.getName();
		if (tableName == null || tableName.length() == 0) return;

		try {
			MboSetRemote logSet = getLogSet();
			// Null when no row has the session id; the set is still saved.
			MboRemote mbo = logSet.getMbo(0);
			if (mbo != null) {
				int length = mbo.getMboValueData("OMNICLASSTABLE").getLength();
				// Cuts the name to one under the column length. With a length of 30, a
				// 30-character name keeps its first 29.
				if (tableName.length() >= length) {
					tableName = tableName.substring(0, length-1);
				}
				mbo.setValue("OMNICLASSTABLE", tableName);
			}
			logSet.save();
			if (mbo != null) {
				mbo.clear();
			}
		} catch (Exception e) {
			exception(e);
		}
	}

	/**
	 * @return previously saved MBOSet
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	@Override
	protected MboSetRemote getLogSet() throws RemoteException, MXException {
		// Cached, so the where clause is applied once and every later call shares the same set.
		if (_logSet != null) {
			return _logSet;
		}
		_logSet = _server.getMboSet("BIMOMNICLASSIMPORT", _userInfo);
		_logSet.setWhere("BIMOMNICLASSIMPORTID = " + _sessionId);
		_logSet.reset();
		return _logSet;
	}

	/**
	 * The first thing printed to the log list
	 * @return the initial message in the import sequence
	 */
	@Override
	protected String getStartMsg() {
		String msg;
		try {
			// Reads _logSet directly, so getLogSet must have run first.
			msg = _logSet.getMessage(getMessageBundleName(), "loading-files");
		} catch (RemoteException e) {
			e.printStackTrace();
			msg = "Loading files...";
		}
		return msg;
	}

}
