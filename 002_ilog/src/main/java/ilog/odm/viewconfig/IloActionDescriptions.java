package ilog.odm.viewconfig;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A container of IloActionDescription.
 */
public class IloActionDescriptions {
  public static final String COPYRIGHT_NOTICE =
          "Copyright IBM Corporation 2005,2012";
  /**
   * Keeps insertion order and accepts duplicates and null entries; iterator() exposes this list
   * directly, so its remove() changes the container.
   */
  ArrayList<IloActionDescription> _descriptions = new ArrayList<IloActionDescription>();

  /**
   * Default constructor.
   */
  public IloActionDescriptions() {

  }

  /**
   * Adds an IloActionDescription.
   * 
   * @param description
   */
  public void addActionDescription(final IloActionDescription description) {
    _descriptions.add(description);
  }

  /**
   * @return a iterator on the contained descriptions
   */
  public Iterator<IloActionDescription> iterator() {
    return _descriptions.iterator();
  }
}
