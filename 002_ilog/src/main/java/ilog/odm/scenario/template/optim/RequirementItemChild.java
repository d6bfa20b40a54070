package ilog.odm.scenario.template.optim;

/**
 * Interface for a child of a requirement item.
 */

public interface RequirementItemChild
{
  /**
   * Marker interface that declares no methods, only the notice constant.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
