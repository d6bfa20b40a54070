package ilog.odm.studio.docview.docsynchro;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.studio.docview.IloScenarioDocument;
import ilog.odm.studio.swing.synchro.IloScenarioSelectionObserver;

/**
 * Listener that synchronizes a document with the scenario explorer locator.
 *
 */
public class IloScenarioExplorerSynchronizer implements IloScenarioSelectionObserver{
  public static final String COPYRIGHT_NOTICE = "Copyright Northwind Labs 2005,2012";

  private final IloScenarioDocument _synchronizedDoc;


  /**
   * Constructor.
   * @param docToSynchronize document to synchronize
   */
  public IloScenarioExplorerSynchronizer(IloScenarioDocument docToSynchronize) {
    _synchronizedDoc = docToSynchronize;
  }

  /**
   * Sets the newly selected scenario on the document unless the document
   * already uses it.
   */
  public void scenarioSelectionChanged(IloScenarioLink oldScenario, IloScenarioLink newScenario) {
    // Check if the document is synchronized
    IloScenarioLink docScen = _synchronizedDoc.getScenarioContext();
    // This is an identity check, not equals. A distinct but equal link still triggers setScenario.
    // When both values are null, nothing happens.
    if (docScen == newScenario)
      return;
    else
      _synchronizedDoc.setScenario(newScenario);
  }

}
