/*
 * Holds an application's identity, an id and a version, plus a mutable archive checksum. It can be
 * built from parsed values or from a deployed application summary, which also supplies the
 * checksum.
 */
package ilog.odm.deployment.internal;

import ilog.odms.optimserver.deployment.IloDeployedApplicationSummary;

/**
 * An IloOdmApplicationKey identifies an ODM application.
 */
public class IloOdmApplicationKeyImpl implements IloOdmApplicationKey {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private final String _applicationId;
	private final String _applicationVersion;
	/**
	 * The only mutable field; the two-argument constructor leaves it null until setChecksum is
	 * called.
	 */
	private String _applicationChecksum;

	IloOdmApplicationKeyImpl(String name, String applicationVersion) {
		_applicationId = name;
		_applicationVersion = applicationVersion;
	}
	
	IloOdmApplicationKeyImpl(IloDeployedApplicationSummary deployedAppSummary) {
		this(deployedAppSummary.getApplicationId(), deployedAppSummary.getApplicationVersion(), deployedAppSummary.getArchiveChecksum());
	}
	
	private IloOdmApplicationKeyImpl(String name, String applicationVersion, String applicationChecksum) {
		_applicationId = name;
		_applicationVersion = applicationVersion;
		setChecksum(applicationChecksum);
	}

	/* (non-Javadoc)
	 * @see ilog.odm.deployment.internal.IloOdmApplicationKey#getApplicationId()
	 */
	public String getApplicationId() {
		return _applicationId;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.deployment.internal.IloOdmApplicationKey#getApplicationVersion()
	 */
	public String getApplicationVersion() {
		return _applicationVersion;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.deployment.internal.IloOdmApplicationKey#getChecksum()
	 */
	public String getChecksum() {
		return _applicationChecksum;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.deployment.internal.IloOdmApplicationKey#setChecksum(java.lang.String)
	 */
	public void setChecksum(String applicationChecksum) {
		this._applicationChecksum = applicationChecksum;
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses only id and version, so two keys that differ only in checksum are equal,
		// which matches hashCode.
		return   o instanceof IloOdmApplicationKeyImpl
			&& _applicationId.equals(((IloOdmApplicationKeyImpl)o)._applicationId)
			&& _applicationVersion.equals(((IloOdmApplicationKeyImpl)o)._applicationVersion);
	}

	@Override
	public int hashCode() {
		int prime = 37 ;
		int result = 17 ;
		// Nulls hash to 0, and the result is 37*(37*17+h(id))+h(version), i.e. 23273 + 37*h(id) +
		// h(version), with int overflow wrapping.
		result = prime * result + (_applicationId == null ? 0 : _applicationId.hashCode());
		result = prime * result + (_applicationVersion == null ? 0 : _applicationVersion.hashCode());
		return result ;
	}

	@Override
	public String toString() {
		// The checksum is left out of the text.
		return "appId=" + _applicationId + ";appVersion=" + _applicationVersion;
	}

	
}
