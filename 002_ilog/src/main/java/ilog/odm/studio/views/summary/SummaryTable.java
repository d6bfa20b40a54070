/*
 * Shows a SummaryTableModel as a sortable grid with one sort column at a time, free cell selection
 * and a fixed header order. SummaryCell values go through a renderer that borrows the table's
 * renderer for the cell's own value class and then styles it. Reference rows are bold and
 * out-of-date rows italic; an optional MessageFormat sets the text, cells with a data location
 * become HTML links, relaxed rows take the relax colour, and selected cells are wrapped. Adding,
 * removing or truly moving a column rewrites every column's stored settings.
 */
package ilog.odm.studio.views.summary;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.studio.swing.legend.IloSelectedComponent;
import ilog.odm.studio.swing.util.table.IloTableExt;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odms.utils.IloStringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.TableCellRenderer;

class SummaryTable
  extends IloTableExt
{
	
  /** Copyright notice */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  private static final long serialVersionUID = 1L;

  /**
   * Kept alongside the table's own model so the settings code can reach every SummaryColumn
   * through getAllSummaryColumns.
   */
  private final SummaryTableModel _model;

  /**
   * Constructor.
   * @param model the model used to store scenarios
   * @param resources the resources used by the renderers
   */
  public SummaryTable(SummaryTableModel model, final SummaryTableResources resources)
  {
    super();
    setModel(model);
    _model = model;
    setSortable(true);
    setMultiColumnSortable(false);

    // The data renderer fetches other renderers with table.getDefaultRenderer, so Boolean-valued
    // cells end up in the renderer registered next.
    this.setDefaultRenderer(SummaryCell.class, this.makeDataCellRenderer(resources));
    this.setDefaultRenderer(Boolean.class, this.makeBooleanCellRender(resources));

    this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    this.setRowSelectionAllowed(true);
    this.setColumnSelectionAllowed(true);
    this.getTableHeader().setReorderingAllowed(false);
    
    this.registerColumnOrderChangeListener();
  }
  
  /**
   * Each label is made transparent in an initializer block so the row background shows through.
   * Any value that is not a Boolean, null included, gets the empty label; true gets the check icon
   * and false a blank label.
   */
  private TableCellRenderer makeBooleanCellRender(final  SummaryTableResources resources)
  {
    return new TableCellRenderer()
    { 
      private final JLabel EMPTY_LABEL = new JLabel();
      {
        EMPTY_LABEL.setOpaque(false);
      }
      private final JLabel TRUE_LABEL = new JLabel(resources.getIconCheckBox());
      {
        TRUE_LABEL.setOpaque(false);
      }
      
      private final JLabel FALSE_LABEL = new JLabel();
      {
        FALSE_LABEL.setOpaque(false);
      }
      
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
        if(!(value instanceof Boolean))
          return EMPTY_LABEL;
        Boolean bvalue = (Boolean)value;
        if(bvalue)
          return TRUE_LABEL;
        return FALSE_LABEL;
      }
    }; 
  }
  
  private TableCellRenderer makeDataCellRenderer(final SummaryTableResources resources)
  {
    return new TableCellRenderer()
    {
      private final IloSelectedComponent _selectedComponentRenderer = new IloSelectedComponent(new JLabel(),getSelectionBackground());
      private Color _savedForeground;
      private boolean _relaxed = false; // used to know whether the row was previously the relaxed state
      // The delegate is asked with isSelected false; selection is drawn afterwards by wrapping the
      // result in _selectedComponentRenderer.
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
        SummaryCell cell = (SummaryCell)value;
        TableCellRenderer renderer = table.getDefaultRenderer(cell.getValueClass());
        Component comp =  renderer.getTableCellRendererComponent(table, cell.getValue(), false, hasFocus, row, column);
        Color relaxColor = resources.getColorForRelaxedRequirement();

        if(comp instanceof JComponent)
        {
        	JComponent jcomp =  (JComponent)comp;
            jcomp.setToolTipText(cell.getToolTip());
            jcomp.setOpaque(false);
        }
        if(comp instanceof JLabel)
        {
        	JLabel label = (JLabel)comp;
          // Cells of the reference scenario are rendered in bold font.
           if(cell.isFromReferenceScenario() && IloAsianLocaleHelper.isLatinLanguage())
         	  label.setFont(new FontUIResource(label.getFont().deriveFont(label.getFont().getStyle() | Font.BOLD)));
        	  
           // Style bits are OR-ed onto the current style, so an out-of-date reference cell ends up
           // bold and italic.
           if(! cell.isScenarioUpToDate())
            	label.setFont(new FontUIResource(label.getFont().deriveFont(label.getFont().getStyle()  | Font.ITALIC)));
        	
        	if(cell.getValueFormat()!=null)
        	{
        		MessageFormat format = cell.getValueFormat();
        		value = cell.getValue();
        		String text = null;
        		// A null value keeps the delegate's text. If formatting throws, text stays null
        		// and the label is cleared.
        		if(format!=null && value!=null)
        		{
        			try
        			{
        				text = IloStringUtil.format(format,value);
        			}
        			catch(IllegalArgumentException e)
        			{
        				// unformattable value: the text is cleared
        			}
        			label.setText(text);
        		}
        	}
           
            // if the component has a non-null value and some location, create a link
        	if(cell.getValue()!=null && cell.getValueDataLocation()!=null)
        	{
        		// The link is black unless the scenario is relaxed and the relax colour is not
        		// fully transparent.
        		String text = label.getText();
        		String textColor= "\"black\"";
        		if(cell.isScenarioRelaxed()) 
        		{
        			int rgb = relaxColor.getRGB();
                    if(relaxColor.getAlpha()!=0)
                    {
                      // getRGB puts alpha in the top byte, and dropping two hex digits leaves
                      // RRGGBB. For example, opaque red 0xFFFF0000 gives "ffff0000", then
                      // "ff0000".
                      String rgbHexa = Integer.toHexString(rgb).substring(2);
                      textColor = "\"#"+rgbHexa  + "\"";
                     }
        		}
        		
        		text = "<html><a color="+ textColor +" HREF=\"#none\">"+text+"</a></html>";
        		
        		label.setText(text);
        	}
        }
      
        // A foreground set here stays on the delegate component until something sets it again.
        // _relaxed records whether the previous cell drawn was relaxed, so the normal foreground
        // is saved only on entering the relaxed state, not overwritten by the relax colour. A
        // transparent relax colour leaves the saved colour in place.
        if(cell.isScenarioRelaxed())
        {
          if(!_relaxed) _savedForeground = comp.getForeground();
          _relaxed = true;
          if(relaxColor.getAlpha()!=0)
            comp.setForeground(relaxColor); 
          else
            comp.setForeground(_savedForeground);
        }
        else
        {
          _relaxed = false;
          comp.setForeground(_savedForeground);
        }
        if(isSelected)
        {
          _selectedComponentRenderer.setBaseComponent(comp);
          comp = _selectedComponentRenderer;
        }
        return comp;

      }
    };
  }
  
  private void registerColumnOrderChangeListener()
  {
    getColumnModel().addColumnModelListener(makeColumnOrderChangeListener());
  }
  
  /**
   * Margin and selection changes are ignored, and a move counts only when its from and to indices
   * differ.
   */
  private TableColumnModelListener makeColumnOrderChangeListener()
  {
    return new TableColumnModelListener()
    {
      public void columnAdded(TableColumnModelEvent e)
      {
        saveColumnsInfoToSettings();
      }
      public void columnMarginChanged(ChangeEvent e)
      {
      }
      public void columnMoved(TableColumnModelEvent e)
      { 	
        int fromIndex = e.getFromIndex();
        int toIndex = e.getToIndex();
        if( fromIndex!=toIndex) saveColumnsInfoToSettings();
      }
      public void columnRemoved(TableColumnModelEvent e)
      {
        saveColumnsInfoToSettings();   
      }
      public void columnSelectionChanged(ListSelectionEvent e)
      {
      }  
    };
  }

  /**
   * Reset blanks both the displayed and the position entries of every column, and only the
   * displayed flags are written back. Reversing the two calls would erase the flags just saved.
   */
  private void saveColumnsInfoToSettings()
  {
    resetColumnSettings();
    saveDisplayedColumnsToSettings();
  }
  
  private void resetColumnSettings()
  {
    SummaryColumn[] summaryColumns = _model.getAllSummaryColumns();
    for( int i=0; i<summaryColumns.length; i++)
    {
      SummaryColumn column = summaryColumns[i];
      column.resetSettings();
    }
  }
  
  private void saveDisplayedColumnsToSettings()
  {
    SummaryColumn[] summaryColumns = _model.getAllSummaryColumns();
    for( int i=0; i<summaryColumns.length; i++)
    {
      SummaryColumn column = summaryColumns[i];
      column.saveIsVisibleSetting();
    }
  }
}
