package ilog.odm.scenario.monitor;

import ilog.odm.scenario.data.IloCopyableItem;

import java.io.Serializable;

/**
 * The IloPriorityName implements the name of a priority in a phase. A priority has a non-null name:
 * <ul>
 * <li>A priority name can not be null</li>
 * </ul>
 */
public class IloPriorityName implements Serializable, IloCopyableItem {

  // ---------------------------------------------------------------
  // Members
  // ---------------------------------------------------------------

  public static final String  COPYRIGHT_NOTICE         = "Copyright IBM Corporation 2005,2012";
  private static final long   serialVersionUID         = -496238018662675752L;

  private final String        _name;

  // ---------------------------------------------------------------
  // Creation
  // ---------------------------------------------------------------

  public IloPriorityName(final String priorityName) {
    // A null name is refused here, so equals, hashCode and toString can use _name without checks.
    if (priorityName == null) { throw new IllegalArgumentException("The name of priority name can't be null"); }
    _name = priorityName;
  }

  /**
   * The name of this priority name
   */
  public String getName() {
    return _name;
  }

  /**
   * Return true if this priority name is equal to the obj object.
   * 
   * @param obj
   * @return true if this priority name is equal to the obj object.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof IloPriorityName) {
      final IloPriorityName priorityName = (IloPriorityName) obj;
      // Equality depends on the name alone, which matches hashCode.
      return _name.equals(priorityName._name);
    }
    return false;
  }

  /**
   * @return the hash code of this priority name
   */
  @Override
  public int hashCode() {
    return _name.hashCode();
  }

  // ---------------------------------------------------------------
  // copy
  // ---------------------------------------------------------------

  @Override
  public IloCopyableItem makeCopy() {
    // The copy has the same name, so it is equal to this one but a distinct instance.
    return new IloPriorityName(_name);
  }

  // ---------------------------------------------------------------
  // to String
  // ---------------------------------------------------------------

  /**
   * Return the same as {@link IloPriorityName#getName()}
   */
  @Override
  public String toString() {
    return _name;
  }

}
