package ilog.odm.studio.settings.internal;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.JideSplitPane;

import ilog.odm.studio.docview.workspaceexplorer.IloWorkspaceExplorerPanel;
import ilog.odm.studio.swing.util.table.IloTableExt;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

/**
 * This registry stores {@link IloSettingsSerializer} for each class.
 */
public class IloSettingsSerializerRegistry {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Created lazily on first getInstance. setInstance replaces it, and null makes the next call
   * build a fresh one.
   */
  private static IloSettingsSerializerRegistry instance;

  /**
   * Keyed by exact class. Registering a class again replaces its serializer.
   */
  protected Map<Class<?>, IloSettingsSerializer<?>> _trackers;

  public static IloSettingsSerializerRegistry getInstance() {
    if (instance == null) {
      instance = new IloSettingsSerializerRegistry();
    }

    return instance;
  }

  public static void setInstance(IloSettingsSerializerRegistry instance) {
    IloSettingsSerializerRegistry.instance = instance;
  }

  /**
   * Default constructor.
   */
  public IloSettingsSerializerRegistry() {
    _trackers = new HashMap<Class<?>, IloSettingsSerializer<?>>();
    // Runs during construction, so a subclass override executes before that subclass's own fields
    // are initialized.
    registerDefaultSerializers();
  }

  /**
   * The serializer in charge of the specified class or the first of its super
   * classes.
   * 
   * @param clazz
   *          the class
   * @return an IloSettingsSerializer.
   */
  public IloSettingsSerializer<?> get(Class<?> clazz) {
    IloSettingsSerializer<?> serializer = _trackers.get(clazz);

    if (serializer != null) {
      return serializer;
    }

    // Walks up the superclass chain. A JTable subclass with no entry of its own resolves to the
    // JTable serializer, and reaching Object gives null.
    return clazz == Object.class ? null : get(clazz.getSuperclass());
  }

  /**
   * Registers a new serializer for the specified class.
   * 
   * @param clazz
   *          the class
   * @param serializer
   *          the serializer
   */
  public <T> void register(Class<T> clazz, IloSettingsSerializer<T> serializer) {
    _trackers.put(clazz, serializer);
  }

  /**
   * Unregisters a serializer for the specified class.
   * 
   * @param clazz
   *          the class
   */
  public <T> void unregister(Class<T> clazz) 
  {
    _trackers.remove(clazz);
  }

  /**
   * Populates the registry with default serializers.
   */
  protected void registerDefaultSerializers() {
    register(JTable.class, new IloJTableSettingsSerializer());
    register(IloTableExt.class, new IloTableExtSettingsSerializer());
    register(JideSplitPane.class, new IloJideSplitPaneSettingsSerializer());
    register(CollapsiblePane.class, new IloCollapsiblePaneSettingsSerializer());
    register(IloWorkspaceExplorerPanel.class, new IloWorkspaceExplorerSettingsSerializer());
  }

}
