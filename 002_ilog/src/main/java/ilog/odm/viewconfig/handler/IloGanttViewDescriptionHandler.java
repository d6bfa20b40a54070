/*
 * Turns a ganttView element into a Gantt view description. When the element opens, the handler
 * creates the description from the view id and annotation. It then attaches the extended view
 * description and, if one exists, fills in a blank model id and computes which tables the view
 * depends on. It does this by reading MODEL_ID from the DOM collector class and scanning that EMF
 * package for classes annotated with a table. A hooks element starts a hooks sub-handler, whose
 * hook descriptions are copied onto the description when ganttView closes.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloGanttViewDescription;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloGanttViewDescriptionHandler extends IloViewDescriptionHandler {

	final static public String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private final String VIEW_TAG = "ganttView";
	private final String GANTT_VIEW_APPLICATION_PREFIX_ATTR = "prefix";
	private final String GANTT_VIEW_CUSTOM_PROPERTIES_ATTR = "customProperties";

	/**
	 * Stays null until a ganttView element opens, so getViewDescription returns null before that.
	 */
	private IloGanttViewDescription _description;
	private IloTableHooksHandler _hooksHandler;

	public IloViewDescription getViewDescription() {
		return _description;
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		if (VIEW_TAG.equals(qName)) {
			try {
				_description = new IloGanttViewDescription(getViewId(),
						getRMAnnotation());
				if (getExtendedViewDescription() != null) {
					_description
							.setExtendedViewDescription(getExtendedViewDescription());
					// A null, empty or whitespace-only model id is replaced by the DOM model id.
					if (_description.getExtendedViewDescription().getModelId() == null
							|| _description.getExtendedViewDescription()
									.getModelId().trim().length() == 0) {
						_description
								.getExtendedViewDescription()
								.setModelId(getDomModelId());
					}
					// This runs after _description is assigned, because it reads the description's
					// entity list.
					computeTableDependencies();
				}
			} catch (IloStudioConfigException ex) {
				throw new IloXmlParsingException(this, ex
						.getLocalizedMessage(), true);
			}
			// Attributes are read only after the description exists, and empty values are ignored.
			String attr = attrs.getValue(GANTT_VIEW_APPLICATION_PREFIX_ATTR);
			if (attr != null && attr.length() != 0)
				_description.setApplicationPrefix(attr);

			attr = attrs.getValue(GANTT_VIEW_CUSTOM_PROPERTIES_ATTR);
			if (attr != null && attr.length() != 0)
				_description.setCustomProperties(attr);
		}

		if ("hooks".equals(qName))
			_hooksHandler = new IloTableHooksHandler(
					this,
					VIEW_TAG,
					getSchemaCatalog());
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Hooks are copied only if a hooks element appeared inside the view.
		if (VIEW_TAG.equals(qName) && _hooksHandler != null)
			_description.setHookDescriptions(_hooksHandler.getHookDescriptions());
	}

	public boolean isExtendedViewRequired() {
		return true;
	}

	private void computeTableDependencies() throws IloStudioConfigException {
		String collector = getDomCollector();
		if (collector == null) {
			throw new IloStudioConfigException("DOM collector not found");
		}
		String modelid = null;
		try {
			// Loads the collector class and reads its static MODEL_ID field. A missing class, a
			// missing or non-public field, or a non-String value all end up as the same config
			// exception.
			Class collectorClass = IloClassUtils.forName(collector);
			Field modelIdField = collectorClass.getField("MODEL_ID");
			modelid = (String) modelIdField.get(null);
		} catch (Exception e) {
			throw new IloStudioConfigException("Cannot initialize DOM package",
					e);
		}
		// Looks up the package in the global EMF registry by the model id.
		EPackage epackage = EPackage.Registry.INSTANCE.getEPackage(modelid);
		if (epackage == null) {
			throw new IloStudioConfigException("DOM package not found "
					+ modelid);
		}
		// The HashSet drops duplicate table ids, and the order of the resulting array is not
		// defined.
		Set<String> tables = new HashSet<String>();
		List<String> entities = _description.getEntities();
		for (EClassifier ec : epackage.getEClassifiers()) {
			String table = EcoreUtil.getAnnotation(ec, "ExtendedMetaData",
					"odme.table");
			if (table != null) {
				if (ec instanceof EClass) {
					Class entity = ((EClass) ec).getInstanceClass();
					String entityName = entity.getCanonicalName();
					// A null or empty entity list keeps every annotated class. With entities
					// ["a.B"], class a.C is skipped.
					if (entities != null && !entities.isEmpty()
							&& !entities.contains(entityName))
						continue;
					// Only EClass classifiers count, so annotated data types are ignored. An
					// odme.table value of "orders" becomes "app.orders".
					tables.add("app." + table);
				}
			}
		}
		_description.setTableIdDependencies(tables.toArray(new String[tables
				.size()]));
	}

}
