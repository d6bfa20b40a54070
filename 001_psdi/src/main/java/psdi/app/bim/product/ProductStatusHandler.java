package psdi.app.bim.product;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Status changes of a catalogue product (BIMPRODUCTSTATUS): to any other status of the domain;
 * the new status is stamped with its date (STATUSDATE).
 */
public class ProductStatusHandler extends StatusHandler {

	private final BIMProductBase product;

	public ProductStatusHandler(StatefulMbo sm) {
		super(sm);
		product = (BIMProductBase) sm;
	}

	public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException {
		String current = product.getTranslator().toInternalString(product.getStatusListName(), currentStatus);
		String desired = product.getTranslator().toInternalString(product.getStatusListName(), desiredStatus);
		if (desired == null || desired.equals(current)) {
			throw new MXApplicationException("bimimport", "invalid-status-change", new Object[] { currentStatus, desiredStatus });
		}
	}

	public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException {
		product.setValue(BIMProductBase.FIELD_STATUS, desiredStatus, 11L);
		product.setValue(BIMProductBase.FIELD_STATUSDATE, date == null ? MXServer.getMXServer().getDate() : date, 11L);
	}
}
