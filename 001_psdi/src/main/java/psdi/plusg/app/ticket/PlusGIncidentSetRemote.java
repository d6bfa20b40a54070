/*
 * Remote interface for the incident set, plus shared names for apps and related objects;
 * PlusGIncidentSet compares its app with PLUSGDEFECT to decide whether to filter for defects.
 */
package psdi.plusg.app.ticket;

import psdi.app.ticket.IncidentSetRemote;

public interface PlusGIncidentSetRemote extends IncidentSetRemote {
	public static final String INCIDENT = "INCIDENT";
	public static final String PLUSGINCIDENT = "PLUSGINC";
	public static final String PLUSGDEFECT = "PLUSGDEF";
	public static final String PLUSGRELATEDREGIONALREC = "PLUSGRELATEDREGIONALREC";
	public static final String PLUSGRELATEDLOCALREC = "PLUSGRELATEDLOCALREC";
	public static final String PLUSGBENEFIT = "PLUSGBENEFIT";
	public static final String PLUSGINCPERSON = "PLUSGINCPERSON";
}
