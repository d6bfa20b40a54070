/*
 * Turns stored priority strings into display text through a resource provider, for both lists and
 * tables. The static convertValue builds a resource key from a value. The nested List and Table
 * renderers call it on each cell value before handing the result to the standard Swing renderer,
 * so the cell shows the looked-up string while the model keeps the raw value.
 */
package ilog.odm.studio.views.requirements;

import ilog.odm.utils.IloResourceProvider;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class IloPriorityRenderer
         extends DefaultListCellRenderer
{
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    private static final long serialVersionUID = 6857448462075987648L;
    //////////
    // Static conversion function

    public static String convertValue(IloResourceProvider provider, Object value)
    { 
        // A null cell value yields null, so the Swing renderer shows an empty cell instead of a
        // lookup result.
        if (value == null) {
      return null;
        }

        // The value must be a String; any other type throws ClassCastException here.
        String canonicValue = (String) value;
        String key = "RequirementTree.Priority." + canonicValue;
        // Spaces become underscores so that multi-word values form one key, as "very high" gives
        // "RequirementTree.Priority.very_high".
        key = key.replace(' ', '_');
        // No format arguments are passed, so the text is the provider's string for the key.
        return provider.getFormattedString(key, null);
    }

    ///////////////////
    // Swing components

    public static class List
                extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = -3271535300386889664L;
    private final IloResourceProvider _provider;

    public List(IloResourceProvider provider) {
      _provider = provider;
    }

        public Component getListCellRendererComponent(
                                              JList list,
                                              Object value,
                                              int index,
                                              boolean isSelected,
                                              boolean cellHasFocus)
        {
            // The translated text, not the raw value, goes to the base renderer, which also
            // applies selection and focus styling.
            Component component = super.getListCellRendererComponent(list,
                          convertValue(_provider, value),
                          index,
                          isSelected,
                          cellHasFocus);
            // Set after the base call so the cell always uses the list's font.
            component.setFont(list.getFont());
            return component;
        }
    }
    public static class Table
        extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 1156284726950276926L;
    private final IloResourceProvider _provider;

    public Table(IloResourceProvider provider) {
      _provider = provider;
    }
        public Component getTableCellRendererComponent(
                                               JTable table,
                                               Object value,
                                               boolean isSelected,
                                               boolean hasFocus,
                                               int row,
                                               int column) {
            // Converted before the base call so the label text is the looked-up string.
            value = convertValue(_provider, value);

            Component component = super.getTableCellRendererComponent(table,
                                                                      value,
                                                                      isSelected,
                                                                      hasFocus,
                                                                      row,
                                                                      column);
            component.setFont(table.getFont());
            return component;
        }
    }
}
