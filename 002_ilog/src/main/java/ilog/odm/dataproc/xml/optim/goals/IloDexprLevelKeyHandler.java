/*
 * Collects the argument list of a key element inside a level and turns it into a key description
 * on demand.
 */
package ilog.odm.dataproc.xml.optim.goals;

import ilog.odm.dataproc.xml.optim.requirements.IloArgListHandler;
import ilog.odm.scenario.template.optim.IloKeyDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;

/**
 * Handler for <code>key</code> tags in a requirements file.
 * 
 * 
 */
public class IloDexprLevelKeyHandler extends IloArgListHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
  private final IloXMLLocation _loc;
  private IloKeyDesc _keyDesc;

  /**
   * Constructor for IloDexprLevelKeyHandler
   * @param previous
   */
  public IloDexprLevelKeyHandler(IloDefaultRecursiveHandler previous) {
    super(previous, IloGoalsTags.LEVEL_KEY_TAG);
    _loc = getCurrentLocation();
  }

  /**
   * On the first call the key description is built from the arguments gathered so far and cached,
   * so later calls return that same object even if more arguments were collected afterwards.
   */
  public IloKeyDesc getKeyDesc() {
    if (_keyDesc == null)
      _keyDesc = new IloKeyDesc(_loc, getArgumentDescs());
    return _keyDesc;
  }
}
