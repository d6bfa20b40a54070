package psdi.app.bim.project;

import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;

/**
 * Remote interface for a list of records used to import OmniClass or
 * UniFormat classifications.
 */
public interface BIMOmniClassImportSetRemote extends MboSetRemote {
    /**
     * Gives access to the set's Translate for domain value lookups.
     */
    public Translate getTranslator();
}
