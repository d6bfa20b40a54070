/*
 * Value holder pairing a location type with its root; the type is fixed at construction, while the
 * root can be replaced later through setRoot.
 */
package ilog.odm.dataproc.xml.datasources;

public class IloFileDataSourceLocationType {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";
  private final String _type;
  private String _root;

  public IloFileDataSourceLocationType(String type, String root) {
    super();
    _type = type;
    _root = root;
  }

  public String getType() {
    return _type;
  }

  public String getRoot() {
    return _root;
  }
  
  public void setRoot(String root) {
    _root = root;
  }
}
