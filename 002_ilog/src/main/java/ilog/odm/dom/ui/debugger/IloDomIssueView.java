/*
 * Shows a table of unresolved references for whichever edit model manager is current, with buttons
 * to refresh it or to nullify, create targets for, or delete sources of the selected rows. One
 * table model is created per model manager on first activation and kept in a map, so switching
 * managers swaps the model on a single shared table and later returns to the same model. Disposing
 * a manager drops its cached model and, if that manager is current, blanks the table. The panel
 * and table are built on the first getPanel call, and activateModelManager sets the model on that
 * table, so the panel must exist before a manager is activated.
 */
package ilog.odm.dom.ui.debugger;

import com.jidesoft.grid.SortableTable;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.ui.IloDomScenarioView;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * View listing unresolved references of the current model.
 */
public class IloDomIssueView<Collector extends IloDomCollector> extends IloDomScenarioView<Collector> {

   public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

   private JPanel _panel;
   private JTable _table;

   /**
    * Cache of one table model per model manager, keyed by the manager's equals and hashCode.
    */
   private Map<IloDomEditModelManager<Collector>, IloDomUnresolvedRefTableModel<Collector>> _tableModels = new HashMap<>();

   /**
    * Creates a new view.
    * 
    * @param description
    * @param application
    */
   public IloDomIssueView(IloViewDescription description,
         IloODMApplication application) {
      super(description, application);
   }

   @Override
   protected void activateModelManager(IloDomEditModelManager<Collector> modelManager) {

      // The model is reused if this manager was activated before, keeping its state across manager
      // switches.
      IloDomUnresolvedRefTableModel<Collector> tableModel = _tableModels.get(modelManager);
      if (tableModel == null) {
         tableModel = new IloDomUnresolvedRefTableModel<>(modelManager);
         _tableModels.put(modelManager, tableModel);
      }
      _table.setModel(tableModel);

   }

   @Override
   protected void passivateModelManager(
         IloDomEditModelManager<Collector> modelManager) {

   }

   @Override
   protected void disposeModelManager(IloDomEditModelManager<Collector> modelManager) {
      // Forgetting the disposed manager's model lets it be released; a later activation of the
      // same manager would build a fresh one.
      _tableModels.remove(modelManager);

      // The table is reset only when the disposed manager is the one being shown, so another
      // manager's view stays intact.
      if (modelManager.equals(getCurrentModelManager()))
         _table.setModel(IloDomUnresolvedRefTableModel.EMPTY_TABLE_MODEL);
   }

   @Override
   public JPanel getPanel() {
      // The panel is built once and the same instance is returned afterwards.
      if (_panel == null) {
         makePanel();
      }
      return _panel;
   }

   private void makePanel() {

      _panel = new JPanel();
      _panel.setLayout(new BorderLayout());

      JPanel northPanel = new JPanel();

      JButton refreshButton = new JButton();
      refreshButton.setText("Refresh");
      refreshButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent arg0) {
            IloDomEditModelManager<Collector> modelManager = getCurrentModelManager();
            if (modelManager == null)
               return;
            // Refresh acts on the model cached for the current manager when it was activated.
            _tableModels.get(modelManager).refresh();
         }
      });
      northPanel.add(refreshButton);

      JButton nullyfyButton = new JButton();
      nullyfyButton.setText("Nullify");
      nullyfyButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent arg0) {
            int[] selectedRows = _table.getSelectedRows();
            // With nothing selected, the button does nothing.
            if (selectedRows == null || selectedRows.length == 0)
               return;
            IloDomEditModelManager<Collector> modelManager = getCurrentModelManager();
            if (modelManager == null)
               return;
            // The table is sortable, so view row indexes are converted to model row indexes before
            // the model acts on them; otherwise a sorted view would target the wrong rows.
            for (int i = 0; i < selectedRows.length; i++)
               selectedRows[i] = ((SortableTable) _table).getActualRowAt(selectedRows[i]);
            _tableModels.get(modelManager).nullify(selectedRows);
         }
      });
      northPanel.add(nullyfyButton);

      JButton createButton = new JButton();
      createButton.setText("Create Target");
      createButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent arg0) {
            int[] selectedRows = _table.getSelectedRows();
            if (selectedRows == null || selectedRows.length == 0)
               return;
            IloDomEditModelManager<Collector> modelManager = getCurrentModelManager();
            if (modelManager == null)
               return;
            // The same view-to-model row conversion as for Nullify is applied before creating
            // targets.
            for (int i = 0; i < selectedRows.length; i++)
               selectedRows[i] = ((SortableTable) _table).getActualRowAt(selectedRows[i]);
            _tableModels.get(modelManager).createTarget(selectedRows);
         }
      });
      northPanel.add(createButton);

      JButton deleteButton = new JButton();
      deleteButton.setText("Delete Source");
      deleteButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent arg0) {
            int[] selectedRows = _table.getSelectedRows();
            if (selectedRows == null || selectedRows.length == 0)
               return;
            IloDomEditModelManager<Collector> modelManager = getCurrentModelManager();
            if (modelManager == null)
               return;
            // The same view-to-model row conversion is applied before deleting sources.
            for (int i = 0; i < selectedRows.length; i++)
               selectedRows[i] = ((SortableTable) _table).getActualRowAt(selectedRows[i]);
            _tableModels.get(modelManager).deleteSource(selectedRows);
         }
      });
      northPanel.add(deleteButton);

      _panel.add(northPanel, BorderLayout.NORTH);

      // Created as a SortableTable, which the button handlers rely on when they cast _table for
      // getActualRowAt.
      _table = new SortableTable();
      // Single selection means the selected-row arrays passed to the model hold at most one index.
      _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      _panel.add(new JScrollPane(_table), BorderLayout.CENTER);

   }

}
