/*
 * Parses an oplConstraint element into an OPL constraint description, created at the start tag
 * with the given name and parent folder. marginalRelaxationCost and epRelax children write
 * straight into that description through their own handlers. ruleLevel and level children are
 * kept, and their results are merged in only when oplConstraint closes. getOplConstraintDesc
 * always returns the same object, but it holds levels and the rule level only after the close.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloOplConstraintDesc;
import ilog.odm.scenario.template.optim.IloRequirementFolderDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloOplConstraintHander extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    private final IloOplConstraintDesc _desc;
    /**
     * Only the last ruleLevel element is kept; an earlier one is replaced.
     */
    private IloOplConstraintRuleLevelHandler _ruleLevelHandler;
    /**
     * Level handlers in document order, so levels are added to the description in the order
     * written.
     */
    private final ArrayList<IloOplConstraintLevelHandler> _levelHandlers;

    public IloOplConstraintHander(final IloDefaultRecursiveHandler prev,
            final String name,
            final IloRequirementFolderDesc parent,
            final Attributes atts) throws IloXmlParsingException {
        super(prev);
        _levelHandlers = new ArrayList<IloOplConstraintLevelHandler>();
        _desc = new IloOplConstraintDesc(getCurrentLocation(),name,parent);
    }

    @Override
    public void startElement(final String uri,
            final String localName,
            final String qName,
            final Attributes atts) throws SAXException {
        if( qName.equals("marginalRelaxationCost") ){
            // Passing _desc lets the child set its result on the constraint directly, so the
            // handler object itself is not kept.
            new IloRelaxationCostHandler(this, _desc,atts);
        }
        else if( qName.equals("epRelax")){
            new IloEpRelaxHandler(this, _desc, atts);
        }
        else if( qName.equals("ruleLevel")){
            _ruleLevelHandler = new IloOplConstraintRuleLevelHandler(this);
        }
        else if( qName.equals("level") ){
            _levelHandlers.add(new IloOplConstraintLevelHandler(this));
        }
    }

    @Override
    public void endElement(final String uri,
            final String localName,
            final String qName) throws SAXException {
        if( qName.equals("oplConstraint") ){
            makeOplCstrDesc();
            backToPreviousHandler();
        }
    }

    private void makeOplCstrDesc(){
        // Levels are read at close time because each level's description exists only after its own
        // level element has closed.
        for(final IloOplConstraintLevelHandler levelHander : _levelHandlers)
            _desc.addLevel(levelHander.getLevelDesc());
        // The rule level is optional; without one the setter is not called.
        if( _ruleLevelHandler != null )
            _desc.setRuleLevelDesc(_ruleLevelHandler.getRuleLevelDesc());
    }

    public IloOplConstraintDesc getOplConstraintDesc(){
        return _desc;
    }
}
