package ilog.odm.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * A very simple low level class used to write an XML document.
 *
 */
public
abstract class IloXmlWriter  {


    /**
     * Creates a new <code>IloXmlWriter</code> which uses 
     * the specified destination <code>OutputStream</code>
     * and the UTF-8 encoding.
     * 
     * @param ostream           The destination <code>OutputStream</code>.
     *
     */
    public
    IloXmlWriter(OutputStream ostream) {
	// Every Java platform must support UTF-8, so the catch below is not expected to run. If it
	// did, the writer would have no stream and every later write would fail.
	try {
	    init(ostream, "UTF-8");
	} catch (UnsupportedEncodingException e) {
	    // come on. This encoding is surely supported !
	    e.printStackTrace();
	}
    }


    /**
     * Creates a new <code>IloXmlWriter</code> which uses 
     * the specified destination <code>OutputStream</code> 
     * and encoding.
     * 
     * @param ostream           The destination <code>OutputStream</code>.
     * @param encoding          The <code>String</code> name of the 
     *                          character encoding. For example, UTF-8.
     *
     * @exception UnsupportedEncodingException If the named encoding is
     *                                         not supported.
     */
    public
    IloXmlWriter(OutputStream ostream, String encoding) 
	throws UnsupportedEncodingException {
	init(ostream, encoding);

    } // IloXmlWriter()


    
    private void init(OutputStream ostream, String encoding) 
	throws UnsupportedEncodingException {
	// There is no autoflush, so output stays buffered until the stream is flushed or closed.
	// PrintStream never throws IOException; write failures only show through checkError().
	_ostream = new PrintStream(ostream, false, encoding);

	// Kept only for the header, which must name the encoding the bytes are actually written in.
	_encoding = encoding;
	_depth = 0;
    } // init()

    /**
     * Returns the destination <code>OutputStream</code> used by this 
     * <code>IloXmlWriter</code>.
     * 
     * @return The destination <code>OutputStream</code>.
     */
    public OutputStream getOutPutStream() { return _ostream; }

    /**
     * Writes the XML document.
     *
     */
    public final void write() throws IOException {
	// The declaration must come first in an XML document, so the header is written before any
	// subclass content.
	writeHeader();
	writeDocument();
    } // write()

    /**
     * Writes the content of this <code>IloXmlWriter</code>.
     * 
     * <p >
     * Note to suclass developers: No need to
     * use an intermediary stack (maintained by a subclass) to check tags.
     * <br >
     * Sample code:
     * <pre>
     * <u><code>
     * public void writeDocument(){
     *     writeStartTag("bom");
     *         writeStartTag("products");
     *            writeTagWithContent("product", "myProduct");
     *            writeTagWithContent("version", "6.5");
     *         writeEndTag("products");
     *     writeEndTag("bom");
     * } //writeDocument()
     * </code></u>
     * </pre>
     * Will output:
     * <pre>
     * <u><code>
     * &lt;bom&gt;
     *     &lt;products&gt;
     *         &lt;product&gt;myProduct&lt;/product&gt;
     *         &lt;version&gt;6.5&lt;/version&gt;
     *     &lt;/products&gt;
     * &lt;/bom&gt;
     * </code></u>
     * </pre>
     * 
     */
    public abstract void writeDocument() throws IOException;


    private void writeSpaces(){
	// Four spaces per level, so depth 2 gives eight. A negative depth, from unbalanced calls,
	// prints no indentation.
	for (int i = 0; i < _depth; i++) {
	    _ostream.print("    ");
	} // for
    } // writeSpaces()
   
    private void writeHeader() {
	_ostream.print("<?xml version=\"1.0\" ");
	_ostream.print("encoding=\"");
	_ostream.print(_encoding);
	_ostream.println("\"?>");
    } // writeHeader()


    /**
     * Appends start tag &lt;<code>tag</code>&gt; to the output stream.
     *
     * @param tag The <code>String</code> which represents
     *            the name of an element.
     */
    protected void writeStartTag(String tag) {
	// Indents at the current depth before raising it, so children come out one level deeper than
	// this tag.
	writeSpaces();
	_depth++;
	_ostream.print("<");
	_ostream.print(tag);
	_ostream.println(">");
    } // writeStartTag()
    
    // _depth is deceremented before printing spaces
    /**
     * Appends end tag &lt;/<code>tag</code>&gt; to the output stream and 
     * puts a new line at the end.
     *
     * @param tag The <code>String</code> which represents
     *            the name of an element.
     */
    protected void writeEndTag(String tag) {
	// This keeps the closing tag aligned with its matching start tag.
	_depth--;
	writeSpaces();
	_ostream.print("</");
	_ostream.print(tag);
	_ostream.println(">");
    } // writeEndTag()
    

    /**
     * Appends a <code>tag</code> with its <code>content</code>
     *
     * @param tag The <code>String</code> which represents 
     *            the name of an element.
     * @param content The <code>String</code> which represents 
     *            a value  
     */
    protected void writeTagWithContent(String tag, String content) {
	// Depth is left unchanged. Tag and content are printed verbatim, so content holding '<' or '&'
	// must already be escaped by the caller.
	writeSpaces();
	_ostream.print("<");
	_ostream.print(tag);
	_ostream.print(">");
	_ostream.print(content);
	_ostream.print("</");
	_ostream.print(tag);
	_ostream.println(">");
    } // writeTagWithContent()	    
 

    /* Attributes */


    /**
     * Appends start tag &lt;<code>tag</code>&gt;, but do 
     * not close the tag; the goal
     * is then to be able to add Attrtibutes.
     * 
     * <p >
     * Sample code:
     * <pre>
     * <u><code>
     * public void writeDocument(){
     *     writeStartTag("bom");
     *         writeStartTag("products");
     *            writeStartTagWithAttribute("product");
     *            writeAttribute("year", _product.getYear());
     *            writeEndTagWithOutContent()
     *         writeEndTag("products");
     *     writeEndTag("bom");
     * } //writeDocument()
     * </code></u>
     * </pre>
     * Will output:
     * <pre>
     * <u><code>
     * &lt;products&gt;
     *     &lt;product year="2005" /&gt;
     * &lt;/products&gt;
     * </code></u>
     * </pre>
     *
     *
     * @param tag The <code>String</code> which represents
     *            the name of an element.
     */
    protected void writeStartTagWithAttribute(String tag) {
	writeSpaces();
	// Depth is raised although the tag is still open. writeEndTagWithContent or
	// writeEndTagWithOutContent lowers it again, while writeEndTagAfertAttributes keeps it raised
	// for children, which a later writeEndTag closes.
	_depth++;
	_ostream.print("<");
	_ostream.print(tag);
    } // writeStartTagWithAttribute()
    
    /**
     * Appends an attribute name with the specified 
     * <code>attributeName</code> 
     * and the specified <code>attributeValue</code>.
     *
     * @param attributeName The <code>String</code> which represents 
     *                      the name of an attribute.
     * @param attributeValue The <code>String</code> which represents the 
     *                       value of the attribute.
     */
    protected void writeAttribute(String attributeName, String attributeValue) {
	// The value goes between double quotes verbatim, so a value containing a double quote must be
	// escaped by the caller.
	_ostream.print(" ");
	_ostream.print(attributeName);
	_ostream.print("=\"");
	_ostream.print(attributeValue);
	_ostream.print("\"");
    } // writeAttribute()

    /**
     * Appends an attribute <code>attributeName</code> 
     * with its <code>attributeValue</code>.
     *
     * @param attributeName The <code>String</code> which represents
     *                      the name of an attribute.
     * @param attributeValue The <code>int</code> which represents the 
     *                       value of the attribute.
     */
    protected void writeAttribute(String attributeName, int    attributeValue) {
	_ostream.print(" ");
	_ostream.print(attributeName);
	_ostream.print("=\"");
	_ostream.print(attributeValue);
	_ostream.print("\"");
    } //writeAttribute()


    /**
     * Appends a <code>content</code> immediate 
     * to the previous
     * open tag. Note that the corresponding tag will be closed.
     * 
     * <p >
     * Sample code:
     * <pre>
     * <u><code>
     * public void writeDocument(){
     *     writeStartTag("bom");
     *         writeStartTagWithAttribute("products");
     *            writeAttribute("size", _products.size());
     *            writeEndTagWithContent("products", "currently building...");
     *     writeEndTag("bom");
     * } //writeDocument()
     * </code></u>
     * </pre>
     * Will output:
     * <pre>
     * <u><code>
     * &lt;products size="5"&gt;currently building...&lt;/products&gt;
     * </code></u>
     * </pre>
     *
     *
     * @param tag The <code>String</code> which represents
     *            the name of an element.
     * @param content The <code>String</code> which represents
     *            the content of an element.
     */
     protected void writeEndTagWithContent(String tag, String content) {
	// Must follow writeStartTagWithAttribute: it closes that open tag and undoes its depth
	// increase. No indentation is written, so the content sits on the tag's line.
	_ostream.print(">");
	_ostream.print(content);
	_ostream.print("</");
	_ostream.print(tag);
	_ostream.println(">");
	_depth--;
    } // writeEndTagWithContent()


    /**
     * Appends a '<code>&gt;</code>' symbol and adds
     * a new line.
     */
    protected void writeEndTagAfertAttributes(){
	// Depth stays raised from writeStartTagWithAttribute, so a matching writeEndTag must close the
	// element.
	_ostream.println(">");
    } // writeEndTagAfertAttributes()



    /**
     * Appends a '<code>/&gt;</code>' 
     * symbol and adds a new line.
     *
     * <p >
     * Sample code:
     * <pre>
     * <u><code>
     * public void writeDocument(){
     *     writeStartTag("bom");
     *         writeStartTagWithAttribute("product");
     *            writeAttribute("year", product.getYear());
     *            writeEndTagWithOutContent();
     *     writeEndTag("bom");
     * } //writeDocument()
     * </code></u>
     * </pre>
     * Will output:
     * <pre>
     * <u><code>
     * &lt;product year="2005" /&gt;
     * </code></u>
     * </pre>
     *
     *
     *
     */
    protected void writeEndTagWithOutContent(){
	// Undoes the depth increase of writeStartTagWithAttribute.
	_ostream.println(" />");
	_depth--;
    } // writeEndTagWithOutContent()


    /* Internals */
    private PrintStream	_ostream;
    private String 	_encoding;
    /**
     * Current nesting level, used only for indentation. Nothing checks that start and end calls
     * pair up.
     */
    private int	 	_depth;

    /** 
     * Release Information.
     **/
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
} // end of IloXmlWriter classs
