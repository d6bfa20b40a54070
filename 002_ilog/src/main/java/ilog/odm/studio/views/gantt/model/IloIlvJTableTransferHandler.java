/*
 * Lets the contents of an IlvJTable be copied through Swing data transfer, limited to the selected
 * cells and with headers only if asked. createTransferable wraps such a table in a transferable
 * whose HTML and text converters both ignore the string converter handed to them and read each
 * cell through one renderer-based converter. Any other component gets the default handler
 * behaviour, and copy is the only action offered.
 */
package ilog.odm.studio.views.gantt.model;

import ilog.odm.studio.swing.util.table.IloTableFormat;
import ilog.odm.studio.swing.util.table.IloTableModelStringConverter;
import ilog.odm.studio.views.transferable.IloJTableTransferable;
import ilog.odm.studio.views.transferable.converter.IloJTableHtmlConverter;
import ilog.odm.studio.views.transferable.converter.IloJTableTextConverter;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.swing.IlvJTable;

import java.awt.Component;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Transfer handler for copying the content of {@link IlvJTable} components.
 */
public class IloIlvJTableTransferHandler extends TransferHandler {
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
   /**
    * Whether to include headers
    */
   private boolean _includeHeaders = false;

   /**
    * Constructor
    * @param includeHeaders whether to include the headers
    */
   public IloIlvJTableTransferHandler(boolean includeHeaders) {
      // Fixed at construction and passed to every transferable this handler creates.
      _includeHeaders = includeHeaders;
   }

   @Override
   protected Transferable createTransferable(JComponent c) {
      if (c instanceof IlvJTable) {
         // Selection restriction is always on here; only the header flag comes from the
         // constructor.
         return new IlvJTableTransferable((JTable)c, _includeHeaders, true);
      } else {
         return super.createTransferable(c);
      }
   }

   @Override
   public int getSourceActions(JComponent c) {
      // Returning COPY alone means cut and move are never offered.
      return COPY;
   }

   private static class IlvJTableTransferable extends IloJTableTransferable {
      private IloJTableHtmlConverter _htmlConverter;
      private IloJTableTextConverter _textConverter;
      private final IloTableModelStringConverter _stringConverter;

      private IlvJTableTransferable(JTable table, boolean includesHeader,
            boolean restrictToSelection) {
         super(table, includesHeader, restrictToSelection);
         // The anonymous converters read this field when a cell is formatted, not when they are
         // built, so it only has to be set before text is produced.
         _stringConverter = new IlvJTableTextConverter(table);
      }

      @Override
      protected void createConverters() {
         _htmlConverter = new IloJTableHtmlConverter() {
            @Override
            protected String getTextElement(IloTableModelStringConverter converter, JTable table, int row, int column) {
               // The converter argument is replaced by the renderer-based one; the text converter
               // below does the same, so both formats share one cell text.
               return super.getTextElement(IlvJTableTransferable.this._stringConverter, table, row, column);
            }
         };

         _textConverter = new IloJTableTextConverter() {
            @Override
            protected String getTextElement(IloTableModelStringConverter converter, JTable table, int row, int column) {
               return super.getTextElement(IlvJTableTransferable.this._stringConverter, table, row, column);
            }
         };
      }

      @Override
      protected IloJTableTextConverter getJTableTextConverter() {
         return _textConverter;
      }

      @Override
      protected IloJTableHtmlConverter getJTableHtmlConverter() {
         return _htmlConverter;
      }
   }

   /**
    * Works on view row and column indices and converts them to model indices only in the final
    * fallback, so sorted rows or moved columns still read the right model cell.
    */
   private static class IlvJTableTextConverter implements IloTableModelStringConverter {
      private final JTable table;

      private IlvJTableTextConverter(JTable table) {
         this.table = table;
      }

      @Override
      public String getValueAsString(int row, int col) {
         // Prefer the text displayed by the cell renderer
         Component comp = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
         // Labels, which include the standard table cell renderer, give exactly the text shown in
         // the cell.
         if (comp instanceof JLabel) { return ((JLabel)comp).getText(); }

         // By short-circuit evaluation, getValueAt is called and value assigned only for the first
         // column.
         Object value;
         // Hierarchy nodes in the first column are shown by name
         if ((col == 0)
               && (value = table.getValueAt(row, col)) instanceof IlvHierarchyNode) {
            // Resources and activities show their name; any other hierarchy node falls back to
            // toString.
            return (value instanceof IlvResource) ? ((IlvResource)value).getName() : (value instanceof IlvActivity) ? ((IlvActivity)value).getName()
                  : value.toString();
         }

         // Fall back on the table model value
         return IloTableFormat.getDefaultValueAsString(table.getModel(), table.convertRowIndexToModel(row), table.convertColumnIndexToModel(col));
      }
   }
}
