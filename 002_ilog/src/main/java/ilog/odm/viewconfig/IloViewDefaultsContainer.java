package ilog.odm.viewconfig;

import ilog.odm.viewconfig.filter.IloFilterDescription;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Container for the default preferences for the views managed by a Scenario Explorer<BR>
 */
public class IloViewDefaultsContainer {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Starts as an empty selection rather than null. IloViewDescriptionHandler.init reads it
   * unconditionally, so a caller that sets null here passes null on to every handler.
   */
  private IloPrioritySelection _prioritySelection = new IloPrioritySelection();
  /**
   * Keyed by each description's start tag, so there is at most one description per tag.
   */
  private final HashMap<String, IloViewSharedDescription> _sharedDefs;
  private IloFilterDescription _defaultFilterDescription;

  /**
   * Returns the description of the managed priority.
   * 
   * @return the description of the managed priority.
   */
  public IloPrioritySelection getPrioritySelection() {
    return _prioritySelection;
  }

  /**
   * Sets the description of the managed priority.
   * 
   * @param prioritySelection
   *          the description of the managed priority.
   */
  public void setPrioritySelection(IloPrioritySelection prioritySelection) {
    _prioritySelection = prioritySelection;
  }

  /**
   * Default constructor.
   * 
   */
  public IloViewDefaultsContainer() {
    super();
    _sharedDefs = new HashMap<String, IloViewSharedDescription>();
  }

  /**
   * Adds a new managed view description to the container.
   * 
   * @param sharedDef
   *          the managed view description to be added.
   */
  public void addViewSharedDefinition(IloViewSharedDescription sharedDef) {
    // A second description with an already registered start tag is rejected with an unchecked
    // exception, and the first one stays registered. A null sharedDef throws NullPointerException
    // here.
    if (_sharedDefs.containsKey(sharedDef.getStartTag())) {
      throw new RuntimeException();
    }
    _sharedDefs.put(sharedDef.getStartTag(), sharedDef);
  }

  /**
   * Returns an <code>Iterator</code> over the shared definitions of this container.
   * 
   * @return an <code>Iterator</code> over the shared definitions of this container.
   */
  public Iterator<IloViewSharedDescription> sharedDefinitions() {
    // Order follows HashMap iteration, not insertion order. The iterator is backed by the map, so
    // adding a definition while iterating makes it fail fast.
    return _sharedDefs.values().iterator();
  }

  /**
   * Returns the shared view definition with the specified startTag.
   */
  public IloViewSharedDescription getSharedDefinitionByStartTag(String startTag) {
    // Returns null when no description was registered under that tag.
    return _sharedDefs.get(startTag);
  }

  /**
   * Sets the default filter description. No validation is performed, so it is up to the
   * caller to ensure that the filter is valid.
   * 
   * @param defaultFilterDescription filter description to be set for this container
   */
  public void setDefaultFilterDescription(IloFilterDescription defaultFilterDescription) {
    _defaultFilterDescription = defaultFilterDescription;
  }

  /**
   * Returns true if the container has a default filter define, false otherwise.
   * 
   * @return true if the container has a default filter define, false otherwise
   */
  public boolean hasDefaultFilterDescription() {
    return _defaultFilterDescription != null;
  }

  /**
   * Returns a new instance of the default filter, or null if no default filter has been
   * set with {@link #setDefaultFilterDescription(IloFilterDescription)}.
   * 
   * @return a default filter, or null if no default filter has been
   * set for this container.
   */
  public IloFilterDescription newDefaultFilterDescription() {
    // Each call returns a fresh clone, never the stored instance, so callers may modify the
    // result.
    return (_defaultFilterDescription == null ? null : _defaultFilterDescription.clone());
  }

}
