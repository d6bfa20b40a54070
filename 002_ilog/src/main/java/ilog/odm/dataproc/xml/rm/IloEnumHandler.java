package ilog.odm.dataproc.xml.rm;

import ilog.odm.dataproc.xml.IloRelationalModelParsingException;
import ilog.odm.scenario.template.IloNameSpaceProfile;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * The handler of an <code>&lt;enum&gt;</code> element: a table of the enum name space, whose
 * content is read like that of a table.
 */
public class IloEnumHandler extends IloTableHandler {

	public IloEnumHandler(IloDefaultRecursiveHandler previous, Map<String, IloTableHandler> tableHandlers, String id,
			IloNameSpaceProfile nsProfile) throws SAXException {
		super(previous, tableHandlers, nsProfile, null, fullId(nsProfile, id), null, false);
		if (tableHandlers.get(getId()) != null) {
			throw new IloRelationalModelParsingException(this, "A table of id " + getId()
					+ " has already been declared at line " + tableHandlers.get(getId()).getStartLine(), true);
		}
		tableHandlers.put(getId(), this);
	}

	private static String fullId(IloNameSpaceProfile nsProfile, String id) {
		String prefix = nsProfile.getId().toString() + ".";
		return id.startsWith(prefix) ? id : prefix + id;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals(IloRMTags.ENUM_TAG)) {
			backToPreviousHandler();
		}
	}
}
