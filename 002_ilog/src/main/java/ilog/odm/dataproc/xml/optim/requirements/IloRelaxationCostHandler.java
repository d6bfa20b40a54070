package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloConstantArgDesc;
import ilog.odm.scenario.template.optim.IloMarginalCostDesc;
import ilog.odm.scenario.template.optim.IloOplConstraintDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The Class IloRelaxationCostHandler.
 */
public class IloRelaxationCostHandler extends IloDefaultRecursiveHandler{
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/**
	 * The constraint description, required to create marginal cost description
	 */
	private final IloOplConstraintDesc _desc;
	/**
	 * Constructor.
	 * @param previous the previous handler, the constraint
	 * @param desc the constraint description
	 * @param atts the attributes in constraint tag
	 */
	public IloRelaxationCostHandler(IloDefaultRecursiveHandler previous,
			IloOplConstraintDesc desc, Attributes atts) {
		super(previous);
		// This handler has no getter. The marginal cost is written straight into the constraint
		// description it was given.
		_desc = desc;
	}
	
	public void startElement(String namespaceURI,
			String localName, String qName, Attributes attrs)
			throws SAXException {
		// The argument handler is read at once, inside startElement, so the argument must come
		// from its attributes alone. The cast relies on IloConstantArgHandler producing an
		// IloConstantArgDesc. A second constantArg replaces the first cost.
		if (qName.equals(IloRequirementTags.CONSTANT_ARG_TAG)){
			IloConstantArgHandler handler =  new IloConstantArgHandler(this, attrs);
			IloConstantArgDesc arg = (IloConstantArgDesc)handler.getArgDesc();
			IloMarginalCostDesc desc = new IloMarginalCostDesc(getCurrentLocation(), arg);
			_desc.setMarginalRelaxationCost(desc);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (qName.equals(IloRequirementTags.OPL_CSTR_MARGINAL_RELAXATION_COST_TAG)){
			backToPreviousHandler();
		}
	}

}
