/*
 * Top folder of the requirement tree, created with a null parent so it registers nowhere.
 */
package ilog.odm.scenario.template.optim;

import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

public class IloRootRequirementDesc extends IloRequirementFolderDesc implements
        Serializable {
	public static final String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";

	private static final long serialVersionUID = 1162077484263767070L;

	public IloRootRequirementDesc(IloXMLLocation loc) {
		// Passing null leaves the id and explanation descriptions unset.
		super(loc, null);
	}
}
