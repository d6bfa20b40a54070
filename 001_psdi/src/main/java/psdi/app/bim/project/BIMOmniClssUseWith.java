/*
 * Business object naming an object type that classifications from an import are used with. On
 * insert it takes its owning import record's BIMOMNICLASSIMPORTID. getTranslatedUseWithClass gives
 * the CLASSUSEWITH internal value that BIMOmniClassImport.runImport hands to its loaders through
 * the collected use-with array.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BIMOmniClssUseWith  extends Mbo implements BIMOmniClssUseWithRemote {
	/**
	 * Table name associated with this entity.
	 */
	public static final String TABLE_NAME = "BIMOMNICLASSUSEWITH";

	/**
	 * Fields names:
	 * 
	 * CLASSUSEWITH
	 * 
	 *
	 */
	public static final String FIELD_CLASSUSEWITH = "CLASSUSEWITH";
	
    /*
     * Fields related domains
     */
	public static final String DOMAIN_CLASSUSEWITH = "CLASSUSEWITH";

	/**
	 * Constructor.
	 *
	 * @param ms the BIMOmniClssUseWithSet associated with this BIMOmniClssUseWith
	 *
	 */
	public BIMOmniClssUseWith(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * The import id is copied only when the owner is an import record, which links the new row to
	 * that import before super.add().
	 */
	public void add() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		
		if (owner != null && owner instanceof BIMOmniClassImportRemote) {
			setValue(BIMOmniClassImport.FIELD_BIMOMNICLASSIMPORTID, ((BIMOmniClassImportRemote) owner).getLong(BIMOmniClassImport.FIELD_BIMOMNICLASSIMPORTID));
		}
		super.add();
	}
	
	/**
	 * Maps the stored CLASSUSEWITH display value to its internal value in the CLASSUSEWITH domain,
	 * passing this record to the translator.
	 */
	public String getTranslatedUseWithClass() throws MXException, RemoteException {
		String objectValue = getString(FIELD_CLASSUSEWITH);
		String translatedValue = getTranslator().toInternalString(DOMAIN_CLASSUSEWITH, objectValue, this);
		return translatedValue;
	}

}
