/*
 * Stand-in for the maintenance host's expression parser service (lookup "PARSER").
 */
package psdi.common.parse;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

public interface ParserServiceRemote extends ServiceRemote
{
	boolean getBoolean(String expression, MboRemote mbo) throws MXException, RemoteException;

	/** Checks the expression on the record: parse/badexpression when the database can't run it. */
	void parse(String expression, MboRemote mbo) throws MXException, RemoteException;
}
