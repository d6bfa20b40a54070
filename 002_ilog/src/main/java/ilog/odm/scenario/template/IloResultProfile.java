package ilog.odm.scenario.template;

import ilog.odm.scenario.data.IloSchema;

import java.io.Serializable;

/**
 * This class represents the signature and the schema of a change request result
 * definition in a form template. It can be used to describe information coming
 * from other components of the decision process. It should not be confused with
 * a key transactional data.
 */
@Deprecated
public class IloResultProfile implements Serializable{

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

  /**
   * Fixed so that serialized instances stay readable. Changing it breaks deserialization of stored
   * profiles.
   */
  private static final long serialVersionUID = -5306442955778405010L;

  public static final String COPIED_FROM_DATASET_SUFFIX = "-COPIEDFROMDATASET"; //$NON-NLS-1$

  private final String _id;
  private final IloSchema _schema;

  /**
   * Constructs a transactional data with a specified schema and signature.
   */
  public IloResultProfile(IloSchema schema, String id) {
    // Neither argument is checked. Both are stored as given.
    _schema = schema;
    _id = id;
  }

  /**
   * Returns the signature of the result.
   */
  public String getId() {
    return _id;
  }

  /**
   * Returns the schema of the result.
   */
  public IloSchema getSchema() {
    return _schema;
  }
}
