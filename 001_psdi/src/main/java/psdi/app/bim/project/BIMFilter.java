/*
 * Business object for a filter record that owns a list of filter entries. Deleting a filter
 * deletes its entries first, and getFilterType turns the FILTERTYPE field's display value into one
 * of three integer codes through the BIMFILTERTYPE domain.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class BIMFilter extends Mbo implements BIMFilterRemote {

	public static final String TABLE_NAME = "BIMFILTER";

	public static final String RELATIONSHIP_ENTRYLIST = "ENTRYLIST";

	public static final String DOMAIN_BIMFILTERTYPE = "BIMFILTERTYPE";

	public static final String FIELD_FILTERNAME = "FILTERNAME";
	public static final String FIELD_FILTERTYPE = "FILTERTYPE";
	public static final String FIELD_ORGID = "ORGID";
	public static final String FIELD_SITEID = "SITEID";
	public static final String FIELD_DESCRIPTION = "DESCRIPTION";

	/**
	 * Codes returned by getFilterType; UNKNOWN covers an empty field and any internal value other
	 * than INCLUDE or EXCLUDE.
	 */
	public static final int FILTER_TYPE_UNKNOWN = 0;
	public static final int FILTER_TYPE_INCLUDE = 1;
	public static final int FILTER_TYPE_EXCLUDE = 2;

	public BIMFilter(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Each record in the ENTRYLIST relationship is deleted with the same access modifier before
	 * the filter itself, so no entry is left pointing at a removed filter.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		MboSetRemote entrySet;
		entrySet = getMboSet(RELATIONSHIP_ENTRYLIST);
		MboRemote mbo;
		for (int i = 0; i < entrySet.count(); i++) {
			mbo = entrySet.getMbo(i);
			mbo.delete(accessModifier);
		}
		super.delete(accessModifier);
	}

	@Override
	public int getFilterType() throws MXException, RemoteException {
		String filterType = getString(FIELD_FILTERTYPE);

		// An empty field skips the domain lookup and returns UNKNOWN right away.
		if (filterType == null || filterType.length() == 0)
			return FILTER_TYPE_UNKNOWN;

		// The stored value is a display value, so it is mapped to the domain's internal value
		// before being compared.
		filterType = getTranslator().toInternalString(DOMAIN_BIMFILTERTYPE, filterType);

		if (filterType != null && filterType.length() != 0) {
			// The comparison ignores case, so "include" and "INCLUDE" both give
			// FILTER_TYPE_INCLUDE.
			if (filterType.equalsIgnoreCase("INCLUDE"))
				return FILTER_TYPE_INCLUDE;
			else if (filterType.equalsIgnoreCase("EXCLUDE"))
				return FILTER_TYPE_EXCLUDE;
			else
				return FILTER_TYPE_UNKNOWN;
		} else {
			return FILTER_TYPE_UNKNOWN;
		}
	}

}
