/*
 * Hosts the conflict panel as a scenario view and keeps it in step with the current scenario. On
 * construction it instantiates each custom displayer accessor class named in the view description.
 * It is itself the accessor handed to the panel, returning the first displayer any loaded accessor
 * provides. getPanel builds the panel lazily, and ConflictUpdater then listens to the current
 * scenario and rebuilds the panel's tables on each scenario event.
 */
package ilog.odm.studio.views.conflictView;

import ilog.odm.datasvc.IloConcurrentChangeConflictsSet;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloViewSummary;
import ilog.odm.viewconfig.IloConflictViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class IloConflictView extends IloScenarioView implements IloConflictDisplayerAccessor {

  public static final String COPYRIGHT_NOTICE =
    "Copyright Sample Vendor 2005,2012";


  private JPanel _panel;

  private IloConflictPanel _conflictPanel;

  /**
   * Kept in the order listed in the view description; that order decides which accessor wins in
   * getConflictDisplayer.
   */
  ArrayList<IloConflictDisplayerAccessor> _conflictDisplayerAccessor = new ArrayList<IloConflictDisplayerAccessor>();
  
  ConflictUpdater _conflictUpdater = new ConflictUpdater();

  public IloConflictView(IloViewDescription viewDescription, IloODMApplication odmApplication) {
    super(viewDescription, odmApplication);
    IloConflictViewDescription cvd = getConflictViewDescription();
    ArrayList<String> customImplementations = cvd.getCustomDisplayerImplementationClasses();
    for (String arg : customImplementations) {
      try {
        
      // Each class needs a public no-argument constructor and must implement
      // IloConflictDisplayerAccessor. Any failure prints the stack trace, shows a message dialog
      // and skips that class, so the remaining classes still load.
      Class<?> c = Class.forName(arg);
      Constructor<?> constructor = c.getConstructor();
      IloConflictDisplayerAccessor cda = (IloConflictDisplayerAccessor) constructor.newInstance();
      _conflictDisplayerAccessor.add(cda);
      } catch (Exception e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, "Invalid conflict view accessor "+ arg + " : "+e.getClass());
      }

    }
  }

  @Override
  public void closingView() {
    // After closing, the next getPanel call builds a new panel; until then updateConflict does
    // nothing.
    _conflictPanel = null;
    _panel = null;
    super.closingView();
  }

  @Override
  public IloDataListener getDataListener() {
    return null;
  }

  @Override
  public JPanel getPanel() {
    if (_panel == null) {
      _panel = new JPanel(new BorderLayout());
      _conflictPanel = new IloConflictPanel(getODMApplication(), getConflictViewDescription().getRMAnnotation(), this);

      _panel.add(_conflictPanel);
      // Subscribes to the current scenario and fills the new panel straight away.
      currentScenarioChanged();
    }
    return _panel;
  }

  private final class Summary implements IloViewSummary {

    public Summary() {
    }

    /**
     * Uses the same test as isDisplayable: true only when a current scenario exists and its
     * conflict set lists at least one table.
     */
    public boolean hasRelaxations() {
      return isDisplayable();
    }

    public boolean isDisplayable() {
      IloScenario scenario = (IloScenario) getODMApplication().getCurrentScenario();
      if (scenario==null)
        return false;
      IloConcurrentChangeConflictsSet conflictsSet = scenario.getConcurrentChangeConflicts();
      return conflictsSet != null && conflictsSet.getTables().size() > 0;
    }
  }
  
  class ConflictUpdater implements IloScenarioListener {
    
    IloScenario _scenario;
    /**
     * Detaches from the previously followed scenario before attaching to the current one. A null
     * current scenario leaves the updater detached but still refreshes the panel, which then shows
     * the no-conflict message.
     */
    public void subscribe() {
      if (_scenario!= null)
        _scenario.removeListener(this);
      _scenario = (IloScenario) getODMApplication().getCurrentScenario();
      if (_scenario != null)
        _scenario.addListener(this);
      updateConflict();
    }

    public void notifyChanged(IloScenarioEvent evt) {
      // Hands the refresh to IloSwingHelper.smartInvokeLater as a Runnable labelled
      // "updateConflict".
      IloSwingHelper.smartInvokeLater(new Runnable() {
        
        public void run() {
          updateConflict();

        }}, "updateConflict");
      
    }
    
    void updateConflict() {
      if (_conflictPanel != null) {
        _conflictPanel.updateDiffPanel();
        
      }
    }
    
  }
  
  @Override
  public void currentScenarioChanged() {
    _conflictUpdater.subscribe();
  }
  
  @Override
  public void showDataLocation(IloDataLocation loc, boolean makeItActive) {
    //do nothing
  }

  IloConflictViewDescription getConflictViewDescription() {
    return (IloConflictViewDescription) getViewDescription();
  }

  @Override
  public IloViewSummary getSummary() {
    return new Summary();
  }

  /**
   * Asks each loaded accessor in turn and returns the first non-null displayer, or null when none
   * applies, as happens when no custom classes are configured.
   */
  public ConflictDisplayer getConflictDisplayer(IloODMApplication app, String tableId) {
      for (IloConflictDisplayerAccessor da : _conflictDisplayerAccessor) {
        ConflictDisplayer result = da.getConflictDisplayer(app, tableId);
        if (result != null)
          return result;
      }
      return null;
  }


}
