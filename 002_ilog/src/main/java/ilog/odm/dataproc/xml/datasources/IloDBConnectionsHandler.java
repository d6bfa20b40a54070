/*
 * Handles a dbconnections element by starting an IloDBConnectionHandler for each connection child.
 * All of them fill the same map, keyed by connection id, and this handler returns to its previous
 * handler at the closing dbconnections tag.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.utils.IloDefaultRecursiveHandler;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloDBConnectionsHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final Map _dbConnections;

	public IloDBConnectionsHandler(
			IloDefaultRecursiveHandler previous,
			Map dbConnections) {
		super(previous);
		_dbConnections = dbConnections;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if (qName.equals("connection")) {
			final String id = attributes.getValue("id");
			final String auto_commit = attributes.getValue("autoCommit");
			// The child handler gets this handler as its previous one and is not kept here.
			new IloDBConnectionHandler(this, id, auto_commit, _dbConnections);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("dbconnections")) {
			backToPreviousHandler();			
		}
	}
	
	/**
	 * Returns the map passed to the constructor, filled as connections end.
	 */
	public Map getConnexions(){
		return _dbConnections;
	}
}
