package cpc.app.f_failmech;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_Failmech extends CustomMbo implements CustF_FailmechRemote {

	private static final long serialVersionUID = 1L;

	public CustF_Failmech(MboSet ms) throws RemoteException {
		super(ms);

	}

	@Override
	public void init() throws MXException {
		super.init();

		// READONLY is off for these four code fields only while the record is new, and on once it
		// exists.
		setFieldFlag("FMCODENUM", READONLY, !this.toBeAdded());
		setFieldFlag("SMCODENUM", READONLY, !this.toBeAdded());
		setFieldFlag("FMNOTATION", READONLY, !this.toBeAdded());
		setFieldFlag("FMENGNOTATION", READONLY, !this.toBeAdded());
		
	}

}
