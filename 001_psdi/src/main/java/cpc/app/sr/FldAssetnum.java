package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTKAssetnum;
import psdi.app.ticket.Ticket;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAssetnum extends FldTKAssetnum {

	private static final String RELATION_ASSET = "ASSET"; // 装置関連略称
	


	public FldAssetnum(MboValue mbv) throws MXException {
		super(mbv);
	}
	/**
	 * 装置番号選択後
	 * 
	 */
	public void action() throws MXException, RemoteException {
		// The base ticket asset handling runs before the values below are copied.
		super.action();

		MboValue mboValue = getMboValue();
		Ticket ticketRemote = (Ticket) getMboValue().getMbo();

		// SR 装置時プライオリティ設定
		if (mboValue.isNull()) {
			resetWo(ticketRemote);
			return;
		}

		// Copied from the ASSET relation with NOACCESSCHECK, so only the access check is skipped and the actions on
		// these fields still run.
		ticketRemote.setValue("F_ASSETLOCPRIORITY", ticketRemote
				.getString(RELATION_ASSET + ".PRIORITY"), NOACCESSCHECK);

		// Sr 故障コード設定
		ticketRemote.setValue("FAILURECODE", ticketRemote
				.getString(RELATION_ASSET + ".FAILURECODE"), NOACCESSCHECK);

		// Sr 拠点設定
		ticketRemote.setValue("LOCATION", ticketRemote
				.getString(RELATION_ASSET + ".LOCATION"), NOACCESSCHECK);

	}
	
	
	public void resetWo(MboRemote ticketRemote) throws MXException,
	RemoteException {

ticketRemote.setValueNull("F_ASSETLOCPRIORITY", NOACCESSCHECK);
ticketRemote.setValueNull("FAILURECODE", NOACCESSCHECK);
}
}
