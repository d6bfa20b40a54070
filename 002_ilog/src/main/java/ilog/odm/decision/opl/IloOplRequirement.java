/*
 * Marker interface for OPL-specific requirements; it adds no methods.
 */
package ilog.odm.decision.opl;

import ilog.odm.decision.IloRequirement;

/**
 * An OPL-specific requirement.
 * 
 */
public interface IloOplRequirement extends IloRequirement {
	String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
