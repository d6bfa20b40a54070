/*
 * A dialog that edits the pixel widths of a table's columns, one column at a time. The constructor
 * picks which table to edit, builds the components, fills the list of column names, copies each
 * current width into _columnSize, and then wires the listeners; that order matters because the
 * later steps use components that buildUI creates. Typing in the width field changes only
 * _columnSize. The table itself changes only when showCustomizer sees showDialog return 0; any
 * other result leaves the table as it was.
 */
package ilog.odm.studio.swing.dialogs;

import com.jidesoft.pivot.DataTable;
import com.jidesoft.pivot.HeaderTable;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.swing.util.layout.IloButtonAreaLayout;
import ilog.odm.studio.swing.util.layout.IloPercentLayout;
import ilog.odm.studio.swing.util.table.IloTableModelStringConverter;
import ilog.odm.studio.swing.util.text.IloPatternDocumentFilter;
import ilog.ui.swing.ODMBeautifier;
import ilog.views.gantt.swing.IlvJTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.text.AbstractDocument;

public class IloTableCustomizerDialog extends IloAbstractDialog {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    /**
     * The table whose columns are listed and resized; for pivot tables this is an inner header
     * table of the pivot pane, not the table that was passed in.
     */
    private final JTable                            _table;
    /**
     * Pending widths, one per column and indexed like the column model and the list; filled by
     * populateColumnNames and copied to the table only by applyWidths.
     */
    private final List<Integer>                     _columnSize;
    private JTextField                              _columnWidthEditor;
    private JList                                   _columnList;

    /**
     * Build the generic customizer dialog
     * @param table
     */
    public IloTableCustomizerDialog(JTable table) {
        super(IloOdmResourceProvider.getResourceProvider().getFormattedString("Dialog.CustomizeTable.title", null),//$NON-NLS-1$
              IloOdmResourceProvider.getResourceProvider());
        ColumnNameExtractor columnNameExtractor;
        // A HeaderTable has its row header table edited under plain column names, while a
        // DataTable has its column header table edited under names joined from that table's rows.
        if(table instanceof HeaderTable) {
            _table = ((HeaderTable)table).getPivotTablePane().getRowHeaderTable();
            columnNameExtractor = new ColumnNameExtractor();
        } else if(table instanceof DataTable) {
            _table = ((DataTable)table).getPivotTablePane().getColumnHeaderTable();
            columnNameExtractor = new PivotColumnNameExtractor();
        } else {
            _table = table;
            columnNameExtractor = new ColumnNameExtractor();
        }
        _columnSize = new ArrayList<Integer>();
        
        buildUI();              
        populateColumnNames(columnNameExtractor);
        initModelAndListeners ();       
    }
    
    
    class ColumnNameExtractor {
        /**
         * An IlvJTable column is named by its header value; any other table uses its column name
         * at this view index.
         */
        String getColumnName(JTable table, TableColumn column, int index) {
            if(table instanceof IlvJTable) {
                return String.valueOf(column.getHeaderValue());
            } else {
                return table.getColumnName(index);
            }
        }
    }
    
    class PivotColumnNameExtractor extends ColumnNameExtractor {
        @Override
        String getColumnName(JTable table, TableColumn column, int columnIndex) {
            StringBuilder title = new StringBuilder(); 
            // Joins the text of every row of the header table in this column with " / ", so rows
            // "East" and "Q1" give "East / Q1". This reads _table rather than the table argument,
            // and requires _table to implement IloTableModelStringConverter.
            int rowCount = _table.getRowCount();
            for(int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                if(rowIndex > 0) {
                    title.append(" / "); //$NON-NLS-1$
                }
                title.append(((IloTableModelStringConverter)_table).getValueAsString(rowIndex, columnIndex));                          
            }
            return title.toString();
        }
    }
    
    
    public void showCustomizer(final java.awt.Component parent) {
        // Pending widths are applied only on result 0; otherwise they are dropped along with the
        // dialog.
        if (0 == showDialog(parent)) {
            applyWidths();
        } 
    }
    
    private void applyWidths() {
        // Relies on the table having at least as many entries in _columnSize as it has columns,
        // which holds while the column count is unchanged since populateColumnNames ran.
        int c = _table.getColumnCount();
        for (int i = 0; i < c; i++) {
            TableColumn column = _table.getColumnModel().getColumn(i);
            // Setting both the preferred and the actual width lets the doLayout call below keep
            // the new value.
            column.setPreferredWidth(_columnSize.get(i));
            column.setWidth(_columnSize.get(i));
        }
        // Invalidating, laying out and repainting makes the new widths visible at once, without
        // waiting for another resize.
        _table.invalidate();
        _table.doLayout();
        _table.repaint();        
    }
    
    private void populateColumnNames(ColumnNameExtractor columnNameExtractor) {
        DefaultListModel columnListModel = new DefaultListModel();
        int c = _table.getColumnCount();
        for (int columnIndex = 0; columnIndex < c; columnIndex++) {
            TableColumn column = _table.getColumnModel().getColumn(columnIndex);
            columnListModel.addElement(columnNameExtractor.getColumnName(_table, column, columnIndex));
            _columnSize.add(column.getWidth());
        }
        _columnList.setModel(columnListModel);        
    }
    
    private void initModelAndListeners () {       
        // 1. Column name list
        _columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows the selected column's pending width rather than its table width, so a value typed
        // earlier for that column reappears; with no selection the editor is disabled and emptied.
        _columnList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int selectedIndex = _columnList.getSelectedIndex();
                if (selectedIndex != -1) {
                    _columnWidthEditor.setEnabled(true);
                    _columnWidthEditor.setText(_columnSize.get(selectedIndex).toString());                    
                } else {
                    _columnWidthEditor.setEnabled(false);
                    _columnWidthEditor.setText("");                     //$NON-NLS-1$
                } 
                
            }         
        }); 
        // 2. Width editor
        _columnWidthEditor.setEnabled(false);
        // Every change to the text, one keystroke at a time, is parsed into _columnSize for the
        // selected column.
        _columnWidthEditor.getDocument().addDocumentListener(new DocumentListener(){
            public void removeUpdate(DocumentEvent e) {
                setCurrentColumnSize();
            }
            public void insertUpdate(DocumentEvent e) {
                setCurrentColumnSize();
            }
            public void changedUpdate(DocumentEvent e) {
                setCurrentColumnSize();
            }      
        });
        
        // Pressing Enter in the width field calls approveSelection.
        _columnWidthEditor.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                approveSelection();
            }            
        });
        _columnWidthEditor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN) {
                    int direction = (keyCode == KeyEvent.VK_UP) ? -1 : 1; 
                    int currentSelection = _columnList.getSelectedIndex();
                    // Up and Down step through the list and stop at its ends: at index 0, Up gives
                    // max(0, -1) = 0; with 5 columns at index 4, Down gives min(5, 4) = 4.
                    // Selecting all afterwards lets the next digits typed replace the width shown.
                    int newSelection = Math.min(Math.max(0, currentSelection + direction), 
                            _columnList.getModel().getSize() - 1);
                    _columnList.setSelectedIndex(newSelection);
                    _columnList.ensureIndexIsVisible(newSelection);
                    _columnWidthEditor.selectAll();
                }
            }           
        });
        
        // Preselecting the first column opens the editor enabled and filled with that column's
        // width; a table with no columns leaves the editor disabled and empty.
        if(_table.getColumnCount() > 0) {
        	_columnList.setSelectedIndex(0);
        }
    }   
            
    private void setCurrentColumnSize() {
        int selectedIndex = _columnList.getSelectedIndex();
        if (selectedIndex != -1) {
            try {
                // Empty text, as happens mid-edit, throws NumberFormatException and is ignored, so
                // the previous pending width stays in place.
                int parseInt = Integer.parseInt(_columnWidthEditor.getText());
                TableColumn column = _table.getColumnModel().getColumn(selectedIndex);
                // Clamps the value to the column's limits: with min 15 and max 1000, "5" becomes
                // 15 and "999" stays 999; a result of 0 is not stored.
                parseInt = Math.max(parseInt, column.getMinWidth());
                parseInt = Math.min(parseInt, column.getMaxWidth());                                
                if (parseInt > 0) {
                    _columnSize.set(selectedIndex, parseInt);
                }
            } catch (NumberFormatException e) {            
            }
        }
    }
    
    /**
     * Builds the Swing UI
     */
    private void buildUI() {
        JPanel contentPane = new JPanel(ODMBeautifier.newPercentLayout(SwingConstants.VERTICAL));
        
        // 1. Column list
        contentPane.add(new JLabel(IloOdmResourceProvider.getResourceProvider().getFormattedString("Dialog.CustomizeTable.description", null)));//$NON-NLS-1$        
        contentPane.add(new JScrollPane(_columnList = new JList()), "*");//$NON-NLS-1$
        ODMBeautifier.beautify(contentPane);
        
        // 2. New column width
        JPanel widthPanel = new JPanel(ODMBeautifier.newPercentLayout(SwingConstants.HORIZONTAL));
        widthPanel.add(new JLabel(IloOdmResourceProvider.getResourceProvider().getFormattedString("Dialog.CustomizeTable.selectedColumnWidth", null)), "*");//$NON-NLS-1$
        // The pattern installed just after this line allows zero to three digits, so the typed
        // value is at most 999 before clamping.
        widthPanel.add(_columnWidthEditor = new JTextField(3));
        contentPane.add(widthPanel);
        ((AbstractDocument) _columnWidthEditor.getDocument()).setDocumentFilter(new IloPatternDocumentFilter("^\\d{0,3}$")); //$NON-NLS-1$
        
        // 3. OK / Cancel
        JPanel buttonOuterPanel = new JPanel(new BorderLayout ());
        ODMBeautifier.beautify(buttonOuterPanel);        
        JPanel buttonPanel =  new JPanel(new IloButtonAreaLayout(6));        
        buildButtonsUI(buttonPanel, _provider.getFormattedString("Button.Ok", null), _provider.getFormattedString("Button.Cancel", null)); //$NON-NLS-1$ //$NON-NLS-2$
        buttonOuterPanel.add(BorderLayout.EAST, buttonPanel);

        // 4. Assemble
        this.setLayout(new IloPercentLayout(SwingConstants.VERTICAL, 0));
        add(contentPane);
        add(new JSeparator(SwingConstants.HORIZONTAL));
        add(buttonOuterPanel);
    }

    /**
     * Focus goes to the width field so that a width can be typed straight away.
     */
    protected void requestFocusOnDefaultComponent() {
        _columnWidthEditor.requestFocusInWindow();    
    }
    
    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
   	 // The same dialog the base class builds, but with a fixed size.
   	 JDialog dialog = super.createDialog(parent);
   	 dialog.setResizable(false);
   	 return dialog;
    }
}
