/*
 * Location field on the PO. When it changes, the chosen location's cost center is looked up into
 * F_COSTCENTER, and the record's F_LOCATION is pushed onto every stored PO line that has the same
 * PONUM.
 */
package cpc.app.po;

import java.rmi.RemoteException;

import psdi.app.location.FldLocation;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldPOLocation extends FldLocation {

	public FldPOLocation(MboValue mbv) throws MXException {
		super(mbv);

	}

	public void action() throws MXException, RemoteException {
		super.action();
		String f_costcenter = null;
		// 成本中心
		if (!getMboValue().isNull()) {
			SqlFormat locFormat = new SqlFormat(getMboValue().getMbo(),
					"location=:1");
			locFormat.setObject(1, "LOCATIONS", "LOCATION",
					this.getMboValue().getString());
			MboSetRemote sets = getMboValue().getMbo().getMboSet("$LOCATIONS",
					"LOCATIONS", locFormat.format());
			if (!sets.isEmpty()) {
				f_costcenter = sets.getMbo(0).getString("F_COSTCENTER");
				System.out.println("F_COSTCENTER = "
						+ sets.getMbo(0).getString("F_COSTCENTER"));
			}

		}
		if (f_costcenter != null) {
			this.getMboValue("F_COSTCENTER").setValue(f_costcenter,
					11L);
		} else {
			this.getMboValue("F_COSTCENTER").setValueNull(
					11L);
		}
		// Lines are fetched into a separate $POLINE set by PONUM, and each one gets the record's
		// F_LOCATION value with the same 11L flags.
		SqlFormat poFormat = new SqlFormat(getMboValue().getMbo(), "PONUM=:1");
		poFormat.setObject(1, "POLINE", "PONUM",
				this.getMboValue("PONUM").getString());
		MboSetRemote po = getMboValue().getMbo().getMboSet("$POLINE", "POLINE",
				poFormat.format());
		for (int i = 0; i < po.count(); i++) {
			po.getMbo(i)
					.setValue("LOCATION",
							getMboValue("F_LOCATION").getString(),
							11L);
		}
	}
}
