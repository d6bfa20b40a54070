/*
 * Turns one dbSource configuration element into a database scenario updater. The constructor
 * resolves the target table id through the schema catalog and looks up the connection profile,
 * failing the parse if either cannot be found. startElement and characters then buffer the text of
 * the sql child, and endElement stores it once the sql tag closes. When dbSource closes, the
 * statement, table id, connection id and commit flag go into a new IloDataBaseScenarioUpdater that
 * is added to the shared composite, and backToPreviousHandler() is called. If no sql element has
 * closed by then, the updater receives a null statement.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.dataproc.datasource.IloCompositeUpdater;
import ilog.odm.dataproc.datasource.IloDataBaseScenarioUpdater;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.io.CharArrayWriter;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloDBSourceHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	// //////////////////////////////////////////////////////////////////////////
	// Private members
	// //////////////////////////////////////////////////////////////////////////

	private final String _tableId;
	private final IloDBConnectionProfileImpl _connection;
	/**
	 * Set only between the start and end tags of sql, so characters() drops text anywhere else.
	 */
	private CharArrayWriter _msgFormatWriter;
	private String _sqlStatement;
	private final IloCompositeUpdater _composite;
	private final boolean _commitBetweenTables;

	// //////////////////////////////////////////////////////////////////////////
	// Public/internal methods
	// //////////////////////////////////////////////////////////////////////////

	public IloDBSourceHandler(IloScenarioSourceHandler previous,
			Attributes attrs,
			Map<String, IloDBConnectionProfileImpl> connections,
			IloCompositeUpdater composite, IloSchemaCatalog schemaCatalog,
			boolean commitBetweeTables, String defaultDBConnectionId)
			throws IloXmlParsingException {
		super(previous);
		_commitBetweenTables = commitBetweeTables;
		_composite = composite;
		_tableId = IloHelper.makeFullAppId(schemaCatalog,
				attrs.getValue("targetTableId"));
		if (_tableId == null) {
			String message = IloOdmResourceProvider
					.getResourceProvider()
					.getFormattedString(
							"ilog.odm.dataproc.xml.datasources.badTable",
							new String[] { attrs.getValue("targetTableId") });
			throw new IloXmlParsingException(previous, message, true);
		}
		String connectionId = attrs.getValue("connectionId");
		// An explicit connectionId attribute wins over the default id; if both are absent the
		// lookup is skipped and the bad-connection error below reports a null id.
		if (connectionId == null) {
			connectionId = defaultDBConnectionId;
		}
		_connection = (connectionId == null) ? null : connections
				.get(connectionId);
		if (_connection == null) {
			String message = IloOdmResourceProvider.getResourceProvider()
					.getFormattedString(
							"ilog.odm.dataproc.xml.datasources.badDBConnection",
							new String[] { connectionId });
			throw new IloXmlParsingException(previous, message, true);
		}
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		if ("sql".equals(qName))
			_msgFormatWriter = new CharArrayWriter();
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		if (_msgFormatWriter != null)
			_msgFormatWriter.write(ch, start, length);
	}

	private String unescapeMessageFormat(String value) {
		if (value == null)
			return null;
		// Collapses each pair of single quotes into one, e.g. name = ''A'' becomes name = 'A'.
		return value.replaceAll("''", "'");
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if ("sql".equals(qName)) {
			_sqlStatement = unescapeMessageFormat(_msgFormatWriter.toString());
			_msgFormatWriter = null;
		}
		if ("dbSource".equals(qName)) {
			IloDataBaseScenarioUpdater updater = new IloDataBaseScenarioUpdater(
					_sqlStatement, _tableId.toString(), _connection.getId(),
					_commitBetweenTables);
			_composite.addScenarioUpdater(updater);
			backToPreviousHandler();
		}
	}
}
