/*
 * Reads a relationalModelAnnotation XML section into a supplied IloRMAnnotation. Each table
 * element gets a nested TableAnnotationHandler, which creates or reuses that table's annotation
 * and records its column and foreignKeyDisplay children. At each closing table tag the nested
 * handler calls addMissingColumns and returns to its previous handler. At the closing
 * relationalModelAnnotation tag the outer handler calls addMissingTables and returns to its own
 * previous handler. Configuration errors are logged or printed rather than rethrown, so parsing
 * continues past a bad table or column.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloLogger;
import ilog.odm.viewconfig.IloStudioConfigException;

import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloRelationalModelAnnotationHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static final String RM_TAG = "relationalModelAnnotation";

	static final String TABLE_TAG = "table";
	static final String ID_ATTR = "id";
	static final String DISPLAY_ATTR = "display";
	static final String VALUE_FORMAT_ATTR = "valueFormat";
	static final String ROW_FORMAT_ATTR = "rowFormat";
	static final String COLUMN_TAG = "column";
	static final String FOREIGN_KEY_TAG = "foreignKeyDisplay";
	static final String FOREIGN_KEY_ID_ATTR = "foreignKeyId";
	static final String INDEX_ATTR = "index";
	static final String VISIBLE_ATTR = "visible";

	/**
	 * Annotation shared with every nested table handler; entries are added to it in place, so
	 * callers read the result through getRMAnnotation or their own reference.
	 */
	private final IloRMAnnotation _rmAnnotation;

	public IloRelationalModelAnnotationHandler(IloDefaultRecursiveHandler previous,
			IloRMAnnotation rmAnnotation) {
		super(previous);
		_rmAnnotation = rmAnnotation;
	}

	@Override
	public void startElement(final String namespaceURI, final String localName,
			final String qName, final org.xml.sax.Attributes attrs) throws SAXException {
		// Only table elements are acted on here and other tags are ignored; the nested handler
		// receives this as its previous handler and is not stored.
		if (TABLE_TAG.equals(qName)) {
			new TableAnnotationHandler(this, _rmAnnotation, attrs);
		}
	}

	@Override
	public void endElement(final String namespaceURI, final String localName, final String name)
			throws SAXException {
		// addMissingTables runs once, after the whole section has been read, so it sees every
		// table declared in it; a config error is only logged as a warning, and control still
		// returns to the previous handler.
		if (RM_TAG.equals(name)) {
			try {
				_rmAnnotation.addMissingTables();
			} catch (IloStudioConfigException e) {
				IloLogger.getDesktopStudioLogger().log(Level.WARNING, e.getLocalizedMessage(), e);
			}
			backToPreviousHandler();
		}
	}

	public IloRMAnnotation getRMAnnotation() {
		return _rmAnnotation;
	}

	static class TableAnnotationHandler extends IloDefaultRecursiveHandler {
		private final static String KEY_FORMAT_ATTR = "keyValueFormat";
		private final static String ROW_FORMAT_ATTR = "rowFormat";
		private final IloRMAnnotation _rmAnnotation;
		private IloRMAnnotation.TableAnnotation _tableAnnotation;

		public TableAnnotationHandler(IloRelationalModelAnnotationHandler relationalModelAnnotationHandler,
				final IloRMAnnotation annotation, org.xml.sax.Attributes attrs) {
			super(relationalModelAnnotationHandler);
			_rmAnnotation = annotation;
			// Because the annotation is fetched with getOrCreate, a table id that appears twice
			// reuses one annotation and the later attributes overwrite the earlier ones; if this
			// throws, _tableAnnotation stays null and every child of that table is skipped.
			try {
				_tableAnnotation = _rmAnnotation.getOrCreateTableAnnotation(attrs.getValue(ID_ATTR));
				_tableAnnotation.setDisplay(attrs.getValue(DISPLAY_ATTR));
				_tableAnnotation.setKeyFormat(attrs.getValue(KEY_FORMAT_ATTR));
				_tableAnnotation.setRowFormat(attrs.getValue(ROW_FORMAT_ATTR));
			} catch (IloStudioConfigException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void startElement(final String namespaceURI, final String localName,
				final String name, final org.xml.sax.Attributes attrs) throws SAXException {
			if (_tableAnnotation == null) {
				return;
			}
			// An empty display attribute becomes null, so display="" behaves the same as a missing
			// attribute.
			String display = attrs.getValue(DISPLAY_ATTR);
			if (display != null && display.length() == 0) {
				display = null;
			}
			// Visible unless the attribute is exactly "false": a missing attribute, "FALSE" or any
			// other value gives true, since the comparison is case sensitive.
			boolean visible = !Boolean.FALSE.toString().equals(attrs.getValue(VISIBLE_ATTR));
			if (COLUMN_TAG.equals(name)) {
				String format = attrs.getValue(VALUE_FORMAT_ATTR);
				if (format != null && format.length() == 0) {
					format = null;
				}
				try {
					_tableAnnotation.addSchemaColumnAnnotation(attrs.getValue(ID_ATTR), display,
							format, visible);
				} catch (IloStudioConfigException e) {
					e.printStackTrace();
				}
			} else if (FOREIGN_KEY_TAG.equals(name)) {
				// foreignKeyDisplay takes its format from rowFormat instead of valueFormat and its
				// id from foreignKeyId; an empty format becomes null as it does for columns.
				String format = attrs.getValue(ROW_FORMAT_ATTR);
				if (format != null && format.length() == 0) {
					format = null;
				}
				try {
					_tableAnnotation.addForeignKeyColumnAnnotation(attrs
							.getValue(FOREIGN_KEY_ID_ATTR), display, format, visible);
				} catch (IloStudioConfigException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void endElement(final String namespaceURI, final String localName,
				final String name) throws SAXException {
			// Missing columns are filled in only when the table closes, after all its children
			// have been read; if the table annotation could not be created, this step is skipped
			// but control still returns.
			if (TABLE_TAG.equals(name)) {
				if (_tableAnnotation != null) {
					_tableAnnotation.addMissingColumns();
				}
				backToPreviousHandler();
			}
		}
	}
}
