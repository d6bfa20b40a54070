/*
 * Builds a scenario source template from one template element by collecting SAX events: each arg
 * element adds a column and its optional default value, and each possibleValues element links the
 * most recent column to a column of a catalog table. The link is kept as an enumeration-type
 * foreign key, and only after the table, the column and an exact Java type match are checked. Text
 * inside message becomes the template's display message. The closing template tag returns control
 * to the previous handler. getScenarioSourceTemplate then assembles the signature, template and
 * default values once and caches the result.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.dataproc.xml.rm.IloRMParserUtils;
import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloSignatureImpl;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloForeignKeyDescriptorImpl;
import ilog.odm.scenario.template.IloScenarioSourceTemplate;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.io.CharArrayWriter;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class handles scenario source template definition.
 * <p>
 * Instances of <code>IloScenarioSourceTemplateHandler</code> parses the
 * following elements:
 * <dl>
 * <dt>&lt;message&gt;</dt>
 * <dd>Defines the display message for this template.</dd>
 * <dt>&lt;arg&gt;</dt>
 * <dd>The attributes of the <code>arg</code> element define one column in the
 * scenario source. They are:
 * <ul>
 * <li><code>id</code>: the name of the column.</li>
 * <li><code>type</code>: the data type of this column.</li>
 * <li><code>defaultValue</code>: the default value of this column (optional).</li>
 * <li><code>nullable</code>: whether the column can be set to null (optional).</li>
 * <li><code>display</code>: the display name for this column (optional).</li>
 * </ul>
 * </dd>
 * <dt>&lt;possibleValues&gt;</dt>
 * <dd>The attributes of the element are:
 * <ul>
 * <li><code>tableId</code>: the table to which this enumeration belongs to.</li>
 * <li><code>tableColId</code>: the column in the table which is acting as the
 * enumeration set.</li>
 * </ul>
 * The <code>possibleValues</code> element only applies to the
 * previously-parsed column.
 * </dd>
 * </dl>
 */
public class IloScenarioSourceTemplateHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Index i of _columns and index i of _defaults describe the same column, because each arg adds
     * exactly one entry to both lists.
     */
    private final List<IloColumn> _columns = new ArrayList<>();
    private final List<Serializable> _defaults = new ArrayList<>();
    private final List<IloForeignKeyDescriptorImpl> _foreignKeys = new ArrayList<>();
    /**
     * Non-null only between a message start tag and its end tag, and characters appends text only
     * during that window.
     */
    private CharArrayWriter _msgFormatWriter;
    private String _msgFormat;
    private IloScenarioSourceTemplate _template;
    private final IloSchemaCatalog _schemaCatalog;
    /**
     * Stays -1 until the first arg; after that it always equals _columns.size() - 1, so
     * possibleValues applies to the most recent column.
     */
    private int _currentColIndex = -1;

    public IloScenarioSourceTemplateHandler(IloDefaultRecursiveHandler prev,
            IloSchemaCatalog schemaCatalog) {
        super(prev);
        _schemaCatalog = schemaCatalog;
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes attrs) throws SAXException {
        // A new buffer on each message start drops text from any earlier message; the last message
        // element parsed wins.
        if ("message".equals(qName)) {
            _msgFormatWriter = new CharArrayWriter();
        }
        if ("arg".equals(qName)) {
            String type = attrs.getValue("type");
            String id = attrs.getValue("id");
            String defaultValueString = attrs
                    .getValue("defaultValue");
            String nullable = attrs.getValue("nullable");
            String display = attrs.getValue("display");
            IloColumn col = IloRMParserUtils.makeColumnFromTypeInXML(id, type,
                    nullable, display, null, null, null, null, this);
            _columns.add(col);
            // A null default is still added when the attribute is absent, so _defaults stays the
            // same length as _columns.
            Serializable defaultValue = defaultValueString == null ? null
                    : makeDefaultValue(col, defaultValueString, type);
            _defaults.add(defaultValue);
            // Incremented only after both lists grow, so it points at the column that was just
            // added.
            ++_currentColIndex;
        }
        if ("possibleValues".equals(qName)) {
            // makeFullAppId resolves the attribute against the catalog; a null result means the
            // table is unknown, and the error message reports the raw attribute value.
            String tableId = IloHelper.makeFullAppId(_schemaCatalog, attrs
                    .getValue("tableId"));
            if (tableId == null) {
                String message = IloOdmResourceProvider
                        .getResourceProvider()
                        .getFormattedString(
                                "ilog.odm.dataproc.xml.datasources.badTable",
                                new String[] { attrs.getValue("tableId") });
                throw new IloXmlParsingException(this, message, true);
            }
            String colId = attrs.getValue("tableColId");
            IloSchema schema = _schemaCatalog.getTableSchema(tableId);
            // A negative index means the named column does not exist in that table schema.
            int targetIndex = schema.getColumnIndex(colId);
            if (targetIndex < 0) {
                String message = IloOdmResourceProvider
                        .getResourceProvider()
                        .getFormattedString(
                                "ilog.odm.dataproc.xml.datasources.badColumn",
                                new String[] { tableId, colId });
                throw new IloXmlParsingException(this, message, true);
            }
            IloColumn targetColumn = schema.getColumnAtIndex(targetIndex);
            IloColumn sourceColumn = _columns.get(_currentColIndex);
            // Types must match by exact Java class, so a column backed by Integer cannot enumerate
            // values from a column backed by Long.
            if (!targetColumn
                    .getDataType()
                    .getJavaClass()
                    .equals(
                            sourceColumn.getDataType().getJavaClass())) {
                String message = IloOdmResourceProvider
                        .getResourceProvider()
                        .getFormattedString(
                                "ilog.odm.dataproc.xml.datasources.badColumnType",
                                new Object[] {
                                        sourceColumn.getId(),
                                        IloRMParserUtils
                                                .convertTypeFromJavaToXML(sourceColumn
                                                        .getDataType()
                                                        .getJavaClass()),
                                        tableId,
                                        colId,
                                        IloRMParserUtils
                                                .convertTypeFromJavaToXML(targetColumn
                                                        .getDataType()
                                                        .getJavaClass()) });
                throw new IloXmlParsingException(this, message, true);
            }
            // Enumeration-type foreign key from the current column to the target column
            IloForeignKeyDescriptorImpl descriptor = new IloForeignKeyDescriptorImpl(
                    "fkey_" + _currentColIndex, tableId,
                    2,
                    new int[] { _currentColIndex }, new int[] { targetIndex },
                    null);
            // The key name and the source index both come from the current column. For the third
            // arg, the name is "fkey_2", with source indexes {2} and target indexes {targetIndex}.
            _foreignKeys.add(descriptor);
        }
    }

    /**
     * Converts the attribute text by calling the one-String constructor of the column's Java
     * class, so for java.lang.Integer, "42" becomes new Integer("42"). Any failure becomes a
     * parsing exception naming the value and the XML type: a missing constructor, unparsable text,
     * or a result that is not Serializable.
     */
    private Serializable makeDefaultValue(IloColumn col, String defaultValue,
            String type) throws IloXmlParsingException {
        try {
            Constructor<?> cons = col.getDataType().getJavaClass()
                    .getConstructor(new Class[] { String.class });
            return (Serializable) cons.newInstance(defaultValue);
        } catch (Exception ex) {
            String message = IloOdmResourceProvider.getResourceProvider()
                    .getFormattedString(
                            "ilog.odm.dataproc.xml.datasources.InvalidDefaultValue",
                            new Object[] { defaultValue, type });
            throw new IloXmlParsingException(this, message, true);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text from elements nested inside message is also captured, because the buffer is not
        // reset until message ends.
        if (_msgFormatWriter != null) {
            _msgFormatWriter.write(ch, start, length);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if ("message".equals(qName)) {
            // Clearing the writer stops capture, so text after the message element is ignored.
            _msgFormat = _msgFormatWriter.toString();
            _msgFormatWriter = null;
        }
        // Closing template ends this handler's part of the parse, and later events go to the
        // previous handler.
        if ("template".equals(qName)) {
            // Back to previous
            backToPreviousHandler();
        }
    }

    /**
     * Builds the template on the first call only; later calls return the cached template and
     * ignore their id argument. Parsing must be complete before the first call, or the template
     * holds only what has been seen so far.
     */
    public IloScenarioSourceTemplate getScenarioSourceTemplate(String id) {
        if (_template == null) {
            IloColumnImpl[] cols = new IloColumnImpl[_columns.size()];
            _columns.toArray(cols);
            IloForeignKeyDescriptorImpl[] fKeys = new IloForeignKeyDescriptorImpl[_foreignKeys
                    .size()];
            _foreignKeys.toArray(fKeys);
            IloSignatureImpl signature = new IloSignatureImpl(id, cols, fKeys);
            // _msgFormat is null if no message element was parsed.
            _template = new IloScenarioSourceTemplate(signature, id, _msgFormat);
            IloTemplateInstance defaultValues = new IloTemplateInstance(
                    _template);
            // Add default values
            for (int i = 0; i < signature.getColumnsCount(); i++) {
                // The column count equals the size of _defaults because the two lists are filled
                // in step, so every column gets its default or null.
                defaultValues.setValue(i, _defaults.get(i));
            }
            _template.setDefaultValues(defaultValues);
        }
        return _template;
    }
}
