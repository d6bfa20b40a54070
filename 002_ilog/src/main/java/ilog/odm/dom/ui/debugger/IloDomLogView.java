/*
 * Displays records of the DOM logger in a read-only text area by attaching a logging Handler to
 * that logger. Each published record is formatted with SimpleFormatter and appended, and the caret
 * is moved to the end so the area scrolls to the newest entry. The panel is built on the first
 * getPanel call, and a hierarchy listener keeps the handler attached only while the panel is
 * displayable. The Clear button empties the text area, and the view does not react to scenario
 * changes or supply a data listener.
 */
package ilog.odm.dom.ui.debugger;

import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.utils.IloLogger;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * View showing the records of the DOM logger.
 */
public class IloDomLogView extends IloScenarioView {

   public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

   /**
    * Shared DOM logger whose records this view shows.
    */
   protected final static Logger LOG = IloLogger.getDomLogger();

   private class DomHandler extends Handler {

      public DomHandler() {
         this.setFormatter(new SimpleFormatter());
      }

      @Override
      public void publish(LogRecord record) {
         // Uses the SimpleFormatter installed in the constructor.
         String message = getFormatter().format(record);

         _text.append(message);
         _text.append("\n");

         // Moving the caret to the end of the document keeps the scroll pane showing the latest
         // record.
         _text.setCaretPosition(_text.getDocument().getLength());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() throws SecurityException {
      }
   }

   private JPanel _panel;
   private JTextArea _text;

   /**
    * Single handler instance, so removing and re-adding it always refers to the same registration.
    */
   private DomHandler _handler;

   public IloDomLogView(IloViewDescription viewDescription, IloODMApplication odmApplication) {
      super(viewDescription, odmApplication);
   }

   @Override
   public void currentScenarioChanged() {
   }

   @Override
   public JPanel getPanel() {
      if (_panel == null) {
         makePanel();
      }
      return _panel;
   }

   private void makePanel() {

      _panel = new JPanel();
      _panel.setLayout(new BorderLayout());

      JPanel northPanel = new JPanel();

      JButton clearButton = new JButton();
      clearButton.setText("Clear");
      clearButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent arg0) {
            _text.setText("");
         }
      });
      northPanel.add(clearButton);

      _panel.add(northPanel, BorderLayout.NORTH);

      _text = new JTextArea();
      _text.setEditable(false);

      _panel.add(new JScrollPane(_text), BorderLayout.CENTER);

      // The handler is attached as soon as the panel is built, before it is first shown.
      _handler = new DomHandler();
      LOG.addHandler(_handler);

      // The handler is detached while the panel is not displayable and attached again when it is.
      _panel.addHierarchyListener(new HierarchyListener() {
         @Override
         public void hierarchyChanged(HierarchyEvent e) {
            // The handler is removed first and re-added only when displayable, so it is never
            // registered twice and receives nothing while hidden.
            if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
               LOG.removeHandler(_handler);
               if (_panel.isDisplayable()) {
                  LOG.addHandler(_handler);
               }
            }
         }
      });
   }

   @Override
   public IloDataListener getDataListener() {
      // This view listens to the logger, not to scenario data.
      return null;
   }

}
