package psdi.app.bim.loader;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Keeps the progress of an import in its log record (the first of getLogSet): STATUS
 * (BIMIMPORTSTATUS: INPROG while it runs, then COMPLETE, or ERROR after errors), ITEMCOUNT,
 * ITEMSPROCESSED, ERRORCOUNT, and the log (LOG), one line a message. Messages are those of the
 * message bundle; messages below the log level are left out of the log.
 */
@SuppressWarnings("serial")
public abstract class ProgressLoggerBase<T> implements ProgressLogger<T>, java.io.Serializable
{
	private final String _messageBundleName;
	private long _logLevel = 1;
	private int _itemCount;
	private int _processed;
	private int _errors;

	public ProgressLoggerBase(String messageBundleName) {
		_messageBundleName = messageBundleName;
	}

	public String getMessageBundleName() {
		return _messageBundleName;
	}

	protected abstract MboSetRemote getLogSet() throws RemoteException, MXException;

	protected abstract String getStartMsg();

	public void setLogLevel(long logLevel) {
		_logLevel = logLevel;
	}

	private void update(String status, String line) {
		try {
			MboSetRemote logSet = getLogSet();
			MboRemote log = logSet.getMbo(0);
			if (log == null) {
				return;
			}
			if (status != null) {
				log.setValue("STATUS", log.getTranslator().toExternalDefaultValue("BIMIMPORTSTATUS", status, log), 11L);
			}
			log.setValue("ITEMCOUNT", _itemCount, 11L);
			log.setValue("ITEMSPROCESSED", _processed, 11L);
			log.setValue("ERRORCOUNT", _errors, 11L);
			if (line != null) {
				String text = log.getString("LOG");
				log.setValue("LOG", text == null || text.isEmpty() ? line : text + "\n" + line, 11L);
			}
			logSet.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void start(int logLevel) {
		_logLevel = logLevel;
		try {
			getLogSet();
		} catch (Exception e) {
			e.printStackTrace();
		}
		update("INPROG", getStartMsg());
	}

	public void setItemCount(int itemCount) {
		_itemCount = itemCount;
		update(null, null);
	}

	public void itemProcessed() {
		_processed++;
		update(null, null);
	}

	public void message(String key, String[] params) {
		if (_logLevel < 1) {
			return;
		}
		String line;
		try {
			line = getLogSet().getMessage(_messageBundleName, key) + (params == null ? "" : " " + String.join(" ", params));
		} catch (Exception e) {
			line = key;
		}
		update(null, line);
	}

	public void exception(Throwable t) {
		_errors++;
		update(null, t.getMessage() == null ? t.toString() : t.getMessage());
	}

	public void exception(String itemType, String itemName, Exception e) {
		_errors++;
		update(null, itemType + " " + itemName + ": " + (e.getMessage() == null ? e.toString() : e.getMessage()));
	}

	public int getErrorCount() {
		return _errors;
	}

	public void loadComplete() {
		update(_errors > 0 ? "ERROR" : "COMPLETE", null);
	}

	public void cleanup() {
	}
}
