/*
 * Immutable pair of a start tag and a handler class name. IloViewDefaultsContainer keys its shared
 * definitions by the start tag and throws on a duplicate.
 */
package ilog.odm.viewconfig;

public class IloViewSharedDescription {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private final String _startTag;
  private final String _handlerClassName;

  public IloViewSharedDescription(String startTag, String handlerClassName) {
    super();
    _startTag = startTag;
    _handlerClassName = handlerClassName;
  }

  public String getStartTag() {
    return _startTag;
  }

  public String getHandlerClassName() {
    return _handlerClassName;
  }
}
