/*
 * Parses one level element of an OPL constraint: a key argument list, an optional priority given
 * as priority or scriptPriority, and optional explanation and relaxation messages. Each child is
 * read by its own handler, kept in a field. When level closes, the key becomes a key description,
 * and the level description is built from the level's start location. Each optional part is
 * attached only if its child was seen. The parent constraint handler collects the result through
 * getLevelDesc.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloKeyDesc;
import ilog.odm.scenario.template.optim.IloLevelDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloOplConstraintLevelHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * Null until the level element closes.
     */
    private IloLevelDesc _desc;
    private final IloXMLLocation _loc;
    private IloArgListHandler _keyHandler;
    /**
     * Shared by priority and scriptPriority, so whichever of the two appears last wins.
     */
    private IloPriorityHandler _priorityHandler;
    private IloItemWithMessageFormatHandler _explanationHandler;
    private IloItemWithMessageFormatHandler _relaxationHandler;

    public IloOplConstraintLevelHandler(final IloDefaultRecursiveHandler prev) {
        super(prev);
        _loc = getCurrentLocation();
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes atts) throws SAXException {
        if( qName.equals("key") ){
            _keyHandler = new IloArgListHandler(this,qName);
        }
        else if( qName.equals("priority") ){
            _priorityHandler = new IloPriorityHandler(this,qName,atts);
        }
        else if( qName.equals("scriptPriority") ){
            _priorityHandler = new IloPriorityHandler(this,qName,atts);
        }
        else if( qName.equals("explanation") ){
            _explanationHandler = new IloItemWithMessageFormatHandler(this,qName);
        }
        else if( qName.equals("relaxation") ){
            _relaxationHandler = new IloItemWithMessageFormatHandler(this,qName);
        }
    }

    @Override
    public void endElement(String uri,
                           String localName,
                           String qName) throws SAXException {
        if( qName.equals("level") ){
            buildLevelDesc();
            backToPreviousHandler();
        }
    }

    private void buildLevelDesc() {
        // The key list handler is read without a null check, so a level is expected to contain a
        // key child. Its own start location and argument array go into the key description.
        final IloKeyDesc keyDesc = new IloKeyDesc(_keyHandler.getStartTagLocation(),_keyHandler.getArgumentDescs());
        _desc = new IloLevelDesc(_loc,keyDesc);
        if( _priorityHandler != null ){
            _desc.setPriorityDescription(_priorityHandler.getPriorityDesc());
        }
        // Explanation and relaxation reuse the message handler, each closing on its own tag name.
        if( _explanationHandler != null )
            _desc.setExplanationDescription(_explanationHandler.getMessageDesc());
        if( _relaxationHandler != null )
            _desc.setRelaxationDescription(_relaxationHandler.getMessageDesc());
    }

    public IloLevelDesc getLevelDesc(){
        return _desc;
    }
}
