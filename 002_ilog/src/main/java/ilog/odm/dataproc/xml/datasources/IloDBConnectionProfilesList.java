/*
 * Wraps the dbconnections element of a deployment settings document and manages its connection
 * children. It looks connections up by id through XPath, adds them with a generated unique id,
 * removes them, and provides the duplicate-id test used by the profiles' conformity checks.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.profile.IloXmlModelElement;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;

public class IloDBConnectionProfilesList extends
		IloXmlModelElement {

	private static final long serialVersionUID = 1L;
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloDBConnectionProfilesList(QName qname) {
		super(qname);
	}
  public static IloDBConnectionProfilesList fromSettings(Document deploymentSettings) {
    return (IloDBConnectionProfilesList)deploymentSettings.selectSingleNode("deploymentSettings/dbconnections");
  }
  public List<IloDBConnectionProfileImpl> getDBConnections() {
    return selectNodes("connection");
  }
  public IloDBConnectionProfileImpl getDBConnection(String id) {
    return (IloDBConnectionProfileImpl)selectSingleNode("connection[@id = "+escapeXml(id) + "]");
  }
  /**
   * An existing connection with that id is returned unchanged, and no event fires.
   */
  public IloDBConnectionProfileImpl addDBConnection(String id) {
    if (id == null)
      id = makeUniqueId("new_connection");
    IloDBConnectionProfileImpl conn = getDBConnection(id);
    if (conn == null) {
      conn = (IloDBConnectionProfileImpl)addElement("connection");
      conn.setId(id);
      fireChangedEvent();
    }
    return conn;
  }
  public void removeDBConnection(IloDBConnectionProfileImpl c) {
    c.getParent().remove((Element)c);
    fireChangedEvent();
  }

  /**
   * Appends _1, _2 and so on until the id is free. With new_connection and new_connection_1 taken,
   * the result is new_connection_2.
   */
  private String makeUniqueId(String base) {
    int i = 1;
    String cID = base;
    while (getDBConnection(cID) != null) {
      cID = base + '_' + i;
      i++;
    }
    return cID;
  }
  
  public boolean isDuplicateId(IloDBConnectionProfileImpl c) {
	  // The // path searches the whole document, and c itself matches, so more than one hit means
	  // another connection shares its id.
	  return ( selectNodes("//connection[@id = " + escapeXml(c.getId()) + "]").size() > 1);
  }
}
