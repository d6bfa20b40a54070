package ilog.odm.dataproc.xml.optim;

import ilog.odm.scenario.template.optim.IloSubModelCollectionDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler of the <code>&lt;submodels&gt;</code> element: one {@link IloSubModelHandler} per
 * <code>&lt;submodel&gt;</code>, collected in one description.
 */
public class IloSubModelCollectionHandler extends IloDefaultRecursiveHandler {

	private final IloSubModelCollectionDesc _subModelCollectionDesc;

	public IloSubModelCollectionHandler(IloDefaultRecursiveHandler previous) {
		super(previous);
		_subModelCollectionDesc = new IloSubModelCollectionDesc(getCurrentLocation());
	}

	public IloSubModelCollectionDesc getSubModelCollectionDesc() {
		return _subModelCollectionDesc;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		if (qName.equals(IloSubModelTags.SUBMODEL_TAG)) {
			new IloSubModelHandler(this, _subModelCollectionDesc, attrs);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (qName.equals(IloSubModelTags.SUBMODELS_TAG)) {
			backToPreviousHandler();
		}
	}
}
