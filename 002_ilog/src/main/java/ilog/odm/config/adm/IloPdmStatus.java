package ilog.odm.config.adm;

/**
 * The outcome of loading the application's data model file: loaded, nothing to load, or failed.
 */
public enum IloPdmStatus {
	OK_STATUS, CANCEL_STATUS, ERROR_STATUS
}
