/*
 * Parses an element that holds message text and an optional argument list, and produces a message
 * description once the element named at construction closes. Text is gathered only while inside a
 * message child. An args child is delegated to an IloArgListHandler, whose result is read back at
 * the close. Model names, level explanations and relaxations are read this way.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.scenario.template.optim.IloMessageDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloItemWithMessageFormatHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * The end tag that completes this item, for example "explanation" or "relaxation".
     */
    final private String _startTag;
    private IloMessageDesc _msgDesc;
    /**
     * Start location of the message element; stays null if no message child was seen.
     */
    private IloXMLLocation _loc;
    /**
     * True only between a message start tag and its end tag.
     */
    private boolean _inMsg;
    final private CharArrayWriter _msg;
    private IloArgListHandler _argListHandler;

    public IloItemWithMessageFormatHandler(final IloDefaultRecursiveHandler prev,final String startTag) {
        super(prev);

        _inMsg = false;
        _startTag = startTag;
        _msg = new CharArrayWriter();
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes atts) throws SAXException {
        if( qName.equals("message") ){
            _inMsg = true;
            _loc = getCurrentLocation();
        }
        else if(qName.equals("args")){
            _argListHandler = new IloArgListHandler(this,qName);
        }
    }

    @Override
    public void characters(final char[] ch,final int start,final int length)
            throws SAXException {
        // SAX may deliver one text node in several calls, so the chunks are appended. Text from
        // more than one message element ends up in the same buffer.
        if( _inMsg )
            _msg.write(ch, start, length);
    }

    @Override
    public void endElement(final String uri,
            final String localName,
            final String qName) throws SAXException {
        if( qName.equals("message") ){
            _inMsg = false;
        }
        else if( qName.equals(_startTag) ){
            buildMessageDesc();
            backToPreviousHandler();
        }
    }

    private void buildMessageDesc() {
        // Without an args child the description gets an empty array, not null.
        IloArgumentDesc[] argDescs = new IloArgumentDesc[0];
        if( _argListHandler != null )
            argDescs = _argListHandler.getArgumentDescs();

        _msgDesc = new IloMessageDesc(_loc,_msg.toString(),argDescs);
    }

    public IloMessageDesc getMessageDesc(){
        return _msgDesc;
    }
}
