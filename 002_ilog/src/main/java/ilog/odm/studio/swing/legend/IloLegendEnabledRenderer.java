/*
 * Table cell renderer that wraps base renderers and decorates their output with legend highlights.
 * For each cell it picks a base renderer, by mapped row when several are given, and renders the
 * cell as unselected. It then clears leftover styling and applies, in order, the model's format
 * and justification, editable styling, and the key, frozen, relaxation and comparison highlights
 * that the shared legend manager has turned on. Last it sets an overflow tooltip and wraps a
 * selected cell in an IloSelectedComponent. Model adapters come from an IloModelAdapterFactory
 * built afresh on each call.
 */
package ilog.odm.studio.swing.legend;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.filter.adapter.IloModelAdapterFactory;
import ilog.odm.studio.swing.inputdata.IloRowKeyModel;
import ilog.odm.studio.swing.util.treetable.JTreeTable;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.utils.IloDateUtils;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odms.utils.IloStringUtil;

import java.awt.Color;
import java.awt.Component;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class IloLegendEnabledRenderer
       implements TableCellRenderer {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /**
   * Base renderers. A single entry serves every row; with more entries, the entry is chosen by the
   * row mapper's real row.
   */
  private TableCellRenderer[] _base;
  /**
   * Selection colour of a default JTable, captured once and handed to IloSelectedComponent as the
   * overlay tint.
   */
  private final Color _selectedBackground;
  private final IloComparisonManager _comparisonManager;
  /**
   * Set only by the array constructor. A one-element array never consults it, so it may stay null
   * in that case.
   */
  private IloRowMapper _rowMapper;
  /**
   * Shared labels that replace a check box in a non-editable cell: the tick label for true, the
   * blank label otherwise. The same two instances are returned for every such cell, so resetAll
   * restores their icon and background on each call.
   */
  private final JLabel _trueIcon;
  private final JLabel _falseIcon;
  /**
   * Formats already switched to UTC, created on first use. The list is checked with contains, so
   * each format has its time zone set only once.
   */
  private List<MessageFormat> _utcFormatList;

  /**
   * Shared setup for both public constructors: the true label gets the tick icon centred, and the
   * false label stays blank.
   */
  private IloLegendEnabledRenderer(IloComparisonManager comparisonManager) {
    _comparisonManager = comparisonManager;
    _selectedBackground = new JTable().getSelectionBackground();
    _trueIcon = new JLabel();
    _trueIcon.setOpaque(true);
    _trueIcon.setIcon(
      IloOdmResourceProvider.getResourceProvider().getImageIcon("Icons.boolean.tick"));
    _trueIcon.setHorizontalAlignment(SwingConstants.CENTER);
    _falseIcon = new JLabel();
    _falseIcon.setOpaque(true);
  }
  
  public IloLegendEnabledRenderer(TableCellRenderer base,
                                  IloComparisonManager comparisonManager) {
    this(comparisonManager);
    _base = new TableCellRenderer[1];
    _base[0] = base;

    // A wrapped renderer of this same type is rejected with IllegalStateException.
    if(base instanceof IloLegendEnabledRenderer) {
      throw new IllegalStateException();
    }
  }

  public IloLegendEnabledRenderer(TableCellRenderer[] base,
                                  IloComparisonManager comparisonManager,
                                  IloRowMapper rowMapper) {
    this(comparisonManager);
    _base = base;
    _rowMapper = rowMapper;

    // Every entry is checked. A null entry passes here, and getTableCellRendererComponent later
    // returns null for the rows that map to it.
    for (int i = 0; i < _base.length; i++) {
      if(_base[i]instanceof IloLegendEnabledRenderer) {
        throw new IllegalStateException();
      }
    }
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int viewColumn) {

    // With several base renderers the row is translated by the mapper; e.g. if getRealRow(3)
    // returns 1, row 3 uses _base[1]. The mapper must be non-null in that case.
    TableCellRenderer baseRenderer = _base[_base.length == 1 ? 0 : _rowMapper.getRealRow(row)];
    // The base always renders as unselected; selection is drawn later by the IloSelectedComponent
    // overlay.
    Component base = (baseRenderer == null) ? null
                                            : baseRenderer.getTableCellRendererComponent(table,
                                                                                         value,
                                                                                         /* isSelected */
                                                                                         false,
                                                                                         hasFocus,
                                                                                         row,
                                                                                         viewColumn);
    if (base == null) {
      return null;
    }

    // Renderer components are reused from cell to cell, so the previous cell's icon and opacity
    // are cleared before any decoration.
    resetAll(base);

    // Format and legend lookups use the model column, which stays fixed when the user reorders the
    // view columns.
    int modelColumn = table.convertColumnIndexToModel(viewColumn);
    IloModelAdapterFactory factory = new IloModelAdapterFactory(table.getModel());
    IloRowKeyModel rowKeyModel = factory.makeRowKeyModel();

    // Each cell needs a row-key adapter; if the factory can't adapt the table model, rendering
    // fails with a RuntimeException.
    if (rowKeyModel == null) {
      throw new RuntimeException("Unsupported table model"); //$NON-NLS-1$
    }
    IloLegendManagerImpl legendManager = IloLegendManagerImpl.LegendManager();

    // Renderers marked with IloBackgroundSetter keep the background they set. Others get a null
    // background, so the parent's background is inherited.
    if (!(baseRenderer instanceof IloBackgroundSetter)) {
      base.setBackground(null);
    }
    base.setForeground(null);
    
    IloFormattedModel formattedModel = factory.makeFormattedModel();

    // Get message format
    if (value != null
        && base instanceof JLabel
        && formattedModel != null) {
      JLabel label = (JLabel) base;
      MessageFormat msgFormat = formattedModel.getMessageFormat(row,
                                                             modelColumn);
      if (msgFormat != null) {
        try {  
          // A Date is only reformatted when the pattern is not the plain "{0}",
          // otherwise the text of the base renderer is kept.
          // Values of other types are always formatted.
          if(value instanceof Date) {
            String pattern = msgFormat.toPattern();
            if(!"{0}".equals(pattern)) {             
              // SQL dates and times are formatted in the UTC time zone
              if(value instanceof java.sql.Date || value instanceof Time) {
                ensureUTCTimeZone(msgFormat);
              }
              label.setText(IloStringUtil.format(msgFormat, value));
            }
          }else {
            // Non-date values are passed as argument {0}; e.g. the pattern "{0} kg" with 5 gives
            // "5 kg".
            label.setText(msgFormat.format(new Object[] {value}));
          }
        }catch(Exception e) {
          // Any formatting exception replaces the text with a fixed message, so painting the cell
          // does not fail.
          label.setText("Invalid format");
        }
      }
      // Justification is applied whether or not a format exists; a null result keeps the base
      // renderer's alignment.
      Integer justification = formattedModel.getJustification(row, modelColumn);
      if (justification != null) {
        label.setHorizontalAlignment(justification);
      }
    }

    // Editability is checked with the view column. In a JTreeTable, column 0 holds the tree and
    // keeps its own colours.
    if (table.isCellEditable(row, viewColumn)) {
      if (!(table instanceof JTreeTable)
          || viewColumn != 0) {
        base.setForeground(legendManager.getEditableForeground());
        if (base instanceof JCheckBox) {
          base.setEnabled(true);
        }
      }
    }else {
      // A non-editable check box is swapped for the shared tick or blank label and made
      // transparent. Later highlight steps may make it opaque again.
      if (base instanceof JCheckBox) {
        base = Boolean.TRUE.equals(value) ? _trueIcon : _falseIcon;
        ((JLabel) base).setOpaque(false);
      }
    }

    // The highlight steps run in a fixed order: key, frozen, relaxation, comparison. A later step
    // may override the styling of an earlier one.
    if (legendManager.isShowingKey()) {
      highlightKey(rowKeyModel,
                   row,
                   modelColumn,
                   base,
                   table);
    }

    if (legendManager.isShowingFrozen()) {
      // Frozen cells are made opaque first, so that any background the legend manager applies is
      // painted.
      if (rowKeyModel.isFrozen(row, modelColumn)) {
        ((JComponent) base).setOpaque(true);
        legendManager.formatComponent(base,
                                      2);
      }
    }

    if (legendManager.isShowingRelaxation()) {
      highlightRelaxations(factory.makeRelaxedModel(),
                           row,
                           modelColumn,
                           base,
                           value);
    }

    if (legendManager.isShowingComparison()) {
      highlightDifferences(table.getModel(),
                           row,
                           modelColumn,
                           base,
                           value);
    }

    // The tooltip check runs after every step that may change the label's text.
    processTooltip(base,
                   row,
                   viewColumn,
                   table);

    // A selected cell is wrapped rather than recoloured, so its legend colours stay visible under
    // a translucent tint.
    if (isSelected) {
      return new IloSelectedComponent(base,
                                      _selectedBackground);
    }

    return base;
  }
  
  /**
   * Only java.sql.Date and Time values reach this method. A format is converted once and
   * remembered; later cells that use an equal format skip the conversion. The list grows by one
   * entry per distinct format.
   */
  private void ensureUTCTimeZone(MessageFormat msgFormat) {
    if(_utcFormatList == null) {      
      _utcFormatList = new ArrayList<MessageFormat>();
    }
    if(!_utcFormatList.contains(msgFormat)) {
      IloDateUtils.setTimeZone(msgFormat, IloIso8601DateFormat.getTimeZone("UTC"));
      _utcFormatList.add(msgFormat);
    }
  }

  private void processTooltip(Component base,
                              int row,
                              int col,
                              JTable table) {
    if (base instanceof JLabel) {
      JLabel label = (JLabel) base;
      // A tooltip with the full text is set only when the preferred width exceeds the column width
      // minus two; e.g. in a 100-pixel column, text needing 99 pixels gets a tooltip and text
      // needing 98 does not.
      int w = table.getColumnModel().getColumn(col).getWidth() - 2;
      if (label.getPreferredSize().width > w) {
        label.setToolTipText(label.getText());
      }else {
        label.setToolTipText(null);
      }
    }
  }

  /**
   * Besides clearing the base's icon and opacity, this restores the shared true and false labels.
   * Earlier cells may have changed them, for example through the new-row icon that
   * highlightDifferences sets in column 0.
   */
  private void resetAll(Component base) {
    if (base instanceof JLabel) {
      ((JLabel) base).setIcon(null);
    }

    if (base instanceof JComponent) {
      ((JComponent) base).setOpaque(false);
    }
    _trueIcon.setBackground(null);
    _falseIcon.setBackground(null);
    _trueIcon.setIcon(
      IloOdmResourceProvider.getResourceProvider().getImageIcon("Icons.boolean.tick"));
    _falseIcon.setIcon(null);
  }

  /**
   * Compares the cell with the comparison manager's reference scenario. In column 0, a row that
   * the model reports as new gets the new-row icon. When the model reports a difference, the cell
   * is styled, and a label's text becomes its value followed by the difference in parentheses.
   * Nothing changes when the manager says differences are not shown.
   */
  private void highlightDifferences(TableModel tableModel,
                                    int row,
                                    int column,
                                    Component base,
                                    Object oldValue) {
    IloLegendManagerImpl legend = IloLegendManagerImpl.LegendManager();
    IloModelAdapterFactory factory = new IloModelAdapterFactory(tableModel);
    IloRowKeyModel model = factory.makeRowKeyModel();

    if (!_comparisonManager.shouldShowDifferences()) {
      return;
    }

    if (column == 0
        && model.isNewRow(row, _comparisonManager.getReferenceScenario())
        && base instanceof JLabel) {
      ((JLabel) base).setIcon(legend.getNewRowIcon());
    }
    Object difference = model.getDifference(row,
                                            column,
                                            _comparisonManager.getReferenceScenario());
    if (difference != null) {
      ((JComponent) base).setOpaque(true);
      legend.formatComponent(base,
                             3);
      // The shared boolean labels keep their tick or blank look and are only made opaque; their
      // text is never rewritten.
      if (base == _trueIcon
          || base == _falseIcon) {
        ((JLabel) base).setOpaque(true);
      }else {
        if (base instanceof JLabel) {
          // A difference equal to the VoidDifference marker keeps the styling but leaves the
          // label's text unchanged.
          if (difference == IloLegendManagerImpl.VoidDifference) {
            return;
          }
          JLabel label = (JLabel) base;
          IloFormattedModel formattedModel = factory.makeFormattedModel();
          MessageFormat msgFormat = null;

          if (formattedModel != null) {
            msgFormat = formattedModel.getMessageFormat(row, column);
          }
          Object[] valuesPair = null;
          // Without a format, the raw objects are passed on, and the outer pattern formats them
          // with MessageFormat's defaults.
          if (msgFormat == null) {
            valuesPair = new Object[] {oldValue, difference};
          }else {
            valuesPair = new Object[] {oldValue == null ? null
                                                        : IloStringUtil.format(msgFormat,
                                                                            oldValue),
                                       difference == null ? null
                                                          : msgFormat.format(new Object[] {difference})};
          }
          // Missing values are replaced by VoidDifference, so the outer pattern never receives
          // null.
          for (int i = 0; i < valuesPair.length; i++) {
            if (valuesPair[i] == null) {
              valuesPair[i] = IloLegendManagerImpl.VoidDifference;
            }
          }
          // For example, formatted values "5" and "7" produce the text "5 (7)".
          label.setText(MessageFormat.format("{0} ({1})",
                                             valuesPair));
        }
      }
    }
  }

  /**
   * A relaxed cell gets the relaxation colour as its foreground. A Boolean or null value also gets
   * it as an opaque background.
   */
  private void highlightRelaxations(IloRelaxedModel model,
                                    int row,
                                    int column,
                                    Component base,
                                    Object value) {
    
    IloLegendManagerImpl legendManager = IloLegendManagerImpl.LegendManager();
    // When the factory supplies no relaxed model, the cell is left as it is.
    if (model == null) {
      return;
    }
    if (model.isRelaxed(row, column)) {
      base.setForeground(legendManager.getRelaxBackground());  //TODO decide which one we change?
      if (value instanceof Boolean
          || value == null) {
        ((JComponent) base).setOpaque(true);
        base.setBackground(legendManager.getRelaxBackground());
      }
    }
  }

  /**
   * Applies the key style to every cell of a column that the row-key model reports as a key
   * column, whatever the row.
   */
  public void highlightKey(IloRowKeyModel model,
                           int row,
                           int column,
                           Component base,
                           JTable table) {    
    IloLegendManagerImpl legendManager = IloLegendManagerImpl.LegendManager();
    if (model.isKeyColumn(column)) {
      ((JComponent) base).setOpaque(true);
      legendManager.formatComponent(base,
                                    0);
    }
  }
}
