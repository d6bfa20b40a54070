/*
 * Holds how one table column is shown: its id, title, optional value format and justification. The
 * constructor rejects a column id absent from the schema by throwing IloStudioConfigException,
 * then takes the title and format pattern from the column annotation; setters can replace them
 * later. Only setColumnTitle passes its argument through the resource provider, so a title that is
 * a resource key is resolved there but not in the constructor.
 */
package ilog.odm.viewconfig.table;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

import java.io.Serializable;

/**
 * Class containing the display description for a column in a table.
 */
public class IloColumnDisplayDescription implements Serializable {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = 8716982839688549183L;

    private final IloRMAnnotation.ColumnAnnotation _columnAnnotation;

    private final String _columnId;

    private String _columnTitle;

    private MessageFormat _valueFormat;

    private Integer _justification;

    public IloColumnDisplayDescription(final IloSchema schema,
            final IloRMAnnotation.ColumnAnnotation columnAnnotation,
            final String columnId) throws IloStudioConfigException {
        _columnAnnotation = columnAnnotation;
        _columnId = columnId;
        // getColumnIndex returns -1 for an unknown column; the index is used only for this check
        // and is not kept.
        final int index = schema.getColumnIndex(columnId);
        if (index == -1) {
            throw new IloStudioConfigException("Column " + columnId
                    + " does not exist in table " + schema.getId());
        }

        _columnTitle = _columnAnnotation.getDisplay();
        String valueFormat = _columnAnnotation.getValueFormat();
        // Without a format pattern, _valueFormat stays null, and justification stays null until
        // set.
        if (valueFormat != null)
            _valueFormat = new MessageFormat(valueFormat);
    }

    public String getColumnTitle() {
        return _columnTitle;
    }

    public void setColumnTitle(final String columnTitle) {
        // the title could be a resource key, so resolve it if
        // necessary
        _columnTitle = IloOdmResourceProvider.getResourceProvider().getGlobalizedString(
                columnTitle);
    }

    public String getColumnId() {
        return _columnId;
    }

    public Integer getJustification() {
        return _justification;
    }

    public void setJustification(Integer justification) {
        _justification = justification;
    }

    public MessageFormat getValueFormat() {
        return _valueFormat;
    }

    public void setValueFormat(MessageFormat format) {
        _valueFormat = format;
    }

}
