package ilog.odm.dom.ui;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.utils.IloLogger;
import ilog.odm.viewconfig.IloCustomViewDescription;
import ilog.odm.viewconfig.IloViewDescription;

import java.util.List;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * {@link IloScenarioView} subclass.<br>
 * 
 * A <b>ODM Scenario View</b> is a scenario view with a
 * {@link IloDomEditModelManager}.<br>
 * 
 * Subclasses should implement the following methods:
 * <ul>
 * <li> {@link #activateModelManager(IloDomEditModelManager)} which should fire the update of the
 * view when an active {@link IloDomEditModelManager} is provided</li>
 * <li> {@link #passivateModelManager(IloDomEditModelManager)} which should clear the content of
 * the view when the <b>ODM Scenario View</b> is not displayed anymore</li>
 * <li> {@link #disposeModelManager(IloDomEditModelManager)} to deal with the process to
 * dispose the {@link IloDomEditModelManager}</li>
 * </ul>
 * 
 */
public abstract class IloDomScenarioView<Collector extends IloDomCollector> extends IloScenarioView {
  /** Copyright. */
  public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

  /** Log. */
  protected static final Logger LOG = IloLogger.getDomLogger();

  // the local scenario view client
  private IloDomScenarioViewClient<Collector> _viewClient;

  /** An empty table model to be used to set an empty or failing table models */
  public static final AbstractTableModel EMPTY_TABLE_MODEL = new AbstractTableModel() {
    private static final long serialVersionUID = 1L;

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
      // A single shared instance with no rows and no columns, so a table never asks it for a cell
      // value.
      return 0;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
      return 0;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int,int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      return null;
    }
  };

  public IloDomScenarioView(IloViewDescription desc, IloODMApplication application) {
    // The description must be an IloCustomViewDescription; any other IloViewDescription makes this
    // cast throw ClassCastException.
    this(new IloDomScenarioViewDescription<Collector>((IloCustomViewDescription) desc, application));
  }

  /**
   * Creates a <b>ODM Scenario view</b>.
   * 
   * @param desc
   *          the view description
   */
  public IloDomScenarioView(IloDomScenarioViewDescription<Collector> desc) {
    super(desc.getViewDescription(), desc.getApplication());
    // A view client exists only when the application and its edit factory are both present.
    // Without them _viewClient stays null, and the null-checked methods below do nothing.
    if (desc.getApplication() != null && desc.getApplication().getEditFactory() != null) {
      // Each client callback is forwarded to this view. Subclasses therefore implement the
      // lifecycle on the view, and the client decides when each step is called.
      _viewClient = new IloDomScenarioViewClient<Collector>(desc) {
        @Override
        protected void activateModelManager(IloDomEditModelManager<Collector> modelManager) {
          IloDomScenarioView.this.activateModelManager(modelManager);
        }

        @Override
        protected void passivateModelManager(IloDomEditModelManager<Collector> modelManager) {
          IloDomScenarioView.this.passivateModelManager(modelManager);
        }

        @Override
        protected void disposeModelManager(IloDomEditModelManager<Collector> modelManager) {
          IloDomScenarioView.this.disposeModelManager(modelManager);
        }

        @Override
        protected void referenceModelManagerChanged(IloDomEditModelManager<Collector> modelManager) {
          IloDomScenarioView.this.referenceModelManagerChanged(modelManager);
        }
      };
    }

  }

  /**
   * Creates a <b>ODM Scenario view</b>.
   * 
   * @param viewDescription
   *          the view description
   * @param application
   *          the ODM Application to which this view belongs
   * @param modelId
   *          the identifier of the model associated in the ODM Studio data
   *          model
   * @param scope
   *          the analysis scope identifier in the ODM Studio data model
   * @param entities
   *          the list of entities initializing the view scope with its
   *          model manager
   */
  public IloDomScenarioView(IloViewDescription viewDescription, IloODMApplication application,
      String modelId, String scope, List<String> entities) {
    this(new IloDomScenarioViewDescription<Collector>(viewDescription, application, modelId, scope,
        entities));
  }

  /**
   * @return the associated {@link IloDomScenarioViewClient}
   */
  public IloDomScenarioViewClient<Collector> getDomScenarioViewClient() {
    return _viewClient;
  }

  /**
   * @return this ODM Scenario view's view description
   */
  public IloDomScenarioViewDescription<Collector> getScenarioViewDescription() {
    // Unlike the other accessors this one does not check for a missing client. It requires the
    // client created in the constructor and throws NullPointerException without it.
    return _viewClient.getScenarioViewDescription();
  }

  /**
   * @return the currently active {@link IloDomEditModelManager} for this view
   */
  public IloDomEditModelManager<Collector> getCurrentModelManager() {
    // Null when no view client was created, not only when no model manager is active.
    return _viewClient == null ? null : _viewClient.getCurrentModelManager();
  }

  @Override
  public void setDisplayed(boolean displayed) {
    // The base view records the new state before the client reacts to it.
    super.setDisplayed(displayed);
    if (_viewClient != null) {
      _viewClient.setDisplayed(displayed);
    }
  }

  /**
   * This method is invoked after the current scenario is updated.<br>
   * It delegates this method call to the {@link IloDomScenarioViewClient}.
   */
  @Override
  public final void currentScenarioChanged() {
    // With no view client, scenario changes are ignored by this view.
    if (_viewClient != null) {
      _viewClient.currentScenarioChanged();
    }
  }

  /**
   * {@inheritDoc}<br>
   * The {@link IloDataListener} is not useful in the view as this method is
   * overriden with a null value.
   */
  @Override
  public final IloDataListener getDataListener() {
    // Always null, and final so subclasses cannot restore a data listener. Scenario updates reach
    // the view through the view client instead.
    return null;
  }

  /**
   * This method is invoked when an ACTIVE IloDomEditModelManager is associated with
   * the current view.<br>
   * It should add all listeners on the model manager.
   * 
   * @param modelManager
   *          the active model manager
   */
  protected abstract void activateModelManager(IloDomEditModelManager<Collector> modelManager);

  /**
   * This method is invoked when the view does not display an
   * {@link IloDomEditModelManager} anymore.<br>
   * It should remove here all listeners on the {@link IloDomEditModelManager} to
   * release ODM model accesses.
   * 
   * @param modelManager
   *          the passivated {@link IloDomEditModelManager}
   */
  protected abstract void passivateModelManager(IloDomEditModelManager<Collector> modelManager);

  /**
   * This method is invoked when the view releases the reference of the
   * associated model manager, whatever its current state.<br>
   * During the dispose, the model manager can be in activate or passivate
   * state, but it must be dereferenced in the view or other components.
   * 
   * @param modelManager
   *          the associated model manager to unreference
   */
  protected abstract void disposeModelManager(IloDomEditModelManager<Collector> modelManager);

  /**
   * This method is invoked when a model manager is activated as the reference
   * model manager of a scenario view. Does nothing by default.
   * 
   * @param modelManager
   *          the model manager
   */
  protected void referenceModelManagerChanged(IloDomEditModelManager<Collector> modelManager) {
  }
}
