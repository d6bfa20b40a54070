/*
 * Job plan number field that reuses the job plan lookup but lets every mapped target attribute
 * stay null.
 */
package psdi.app.bim.product;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 工艺
 *
 */
public class FldJpnum extends psdi.app.jobplan.FldJpnum {
	public FldJpnum(MboValue mbv) throws MXException {
		super(mbv);
		setAllAttrsNullable();
	}

	public FldJpnum(MboValue mbv, String criteriaName) throws MXException {
		super(mbv, criteriaName);
		setAllAttrsNullable();
	}
}
