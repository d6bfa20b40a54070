package ilog.odm.deployment;

import java.net.URL;

/**
 * Service definition of an ODM server
 * 
 * 
 */
public interface IloOdmServerDesc {

	/**
	 * Gets the endPoint
	 * 
	 * @return the endPoint
	 */
	public URL getURL();

	/**
	 * Builds a descriptor only; no connection is made. The fully qualified name is needed because
	 * the implementation shares this simple name.
	 */
	public static class Factory {
		/**
		 * Gets the endPoint as a URL object directly constructed using endPoint
		 * string. ODM Application server is specified by the endPoint. As well
		 * as the credentials, no live connection is done as it is only a
		 * descriptor. It doesn't speculate on the end points. The end points
		 * must contain relative path like 'res' or 'odeparam'.
		 * 
		 * @param endPoint
		 *            witch contain the ODM App Server location. It must be a
		 *            valide discriptor
		 * @throws IloDeploymentException
		 */
		public static IloOdmServerDesc open(String endPoint)
				throws IloDeploymentException {
			// The end point is passed on unchanged. It must already contain its relative path.
			return ilog.odm.deployment.internal.IloOdmServerDesc.Factory
					.open(endPoint);
		}
	}

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
