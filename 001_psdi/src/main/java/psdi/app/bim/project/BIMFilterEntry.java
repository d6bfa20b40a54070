/*
 * Business object for one filter entry that belongs to a filter record. On insert it takes its
 * parent's BIMFILTERID, and it turns its COBIESHEET and EXPRESSIONTYPE display values into
 * internal values through their domains. getExpressionType then maps the internal match type to an
 * integer code.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BIMFilterEntry extends Mbo implements BIMFilterEntryRemote {

	public static final String TABLE_NAME = "BIMATTRIBUTEMAPENTRY";
	public static final String DOMAIN_COBIESHEETFILTER = "COBIESHEETFILTER";
	public static final String DOMAIN_BIMFILTERMATCHTYPE = "BIMFILTERMATCHTYPE";

	public static final String FIELD_BIMFILTERID = "BIMFILTERID";
	public static final String FIELD_COBIESHEET = "COBIESHEET";
	public static final String FIELD_EXPRESSIONTYPE = "EXPRESSIONTYPE";
	public static final String FIELD_FILTER = "FILTER";

	/**
	 * Codes from getExpressionType; UNKNOWN covers an empty field and any internal value that is
	 * not EXACT, SUBSTRING or REGEXP.
	 */
	public static final int EXPR_TYPE_UNKNOWN = 0;
	public static final int EXPR_TYPE_EXACT = 1;
	public static final int EXPR_TYPE_SUBSTRING = 2;
	public static final int EXPR_TYPE_REGEXP = 3;

	public BIMFilterEntry(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * When the owner is a filter, its BIMFILTERID is copied before super.add() so the new entry is
	 * linked to that filter; any other owner leaves the field unset.
	 */
	public void add() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if (owner != null && owner instanceof BIMFilterRemote) {
			setValue(FIELD_BIMFILTERID, ((BIMFilterRemote) owner).getLong(FIELD_BIMFILTERID));
		}
		super.add();
	}

	/**
	 * Returns the sheet's internal value from the COBIESHEETFILTER domain, or an empty string when
	 * no sheet is set, so callers never get null for a blank field.
	 */
	public String getInternalSheetName() throws RemoteException, MXException {
		String sheetName = getString(FIELD_COBIESHEET);
		if (sheetName != null && sheetName.length() != 0)
			return getTranslator().toInternalString(DOMAIN_COBIESHEETFILTER, sheetName);
		else
			return "";
	}

	/**
	 * Maps the stored match type to a code. For example, a display value whose internal value is
	 * "regexp" returns EXPR_TYPE_REGEXP (3), because the comparison ignores case.
	 */
	public int getExpressionType() throws MXException, RemoteException {
		String exprType = getString(FIELD_EXPRESSIONTYPE);
		if (exprType == null || exprType.length() == 0) {
			return EXPR_TYPE_UNKNOWN;
		}

		// The domain lookup turns the display value into the internal value that the constants
		// below are tested against.
		exprType = getTranslator().toInternalString(DOMAIN_BIMFILTERMATCHTYPE, exprType);

		if (exprType != null && exprType.length() != 0) {
			if (exprType.equalsIgnoreCase("EXACT")) {
				return EXPR_TYPE_EXACT;
			} else if (exprType.equalsIgnoreCase("SUBSTRING")) {
				return EXPR_TYPE_SUBSTRING;
			} else if (exprType.equalsIgnoreCase("REGEXP")) {
				return EXPR_TYPE_REGEXP;
			} else {
				return EXPR_TYPE_UNKNOWN;
			}
		} else {
			return EXPR_TYPE_UNKNOWN;
		}

	}

}
