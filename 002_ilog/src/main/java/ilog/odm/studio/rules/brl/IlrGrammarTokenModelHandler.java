/*
 * Reads and writes an IlrGrammarTokenModel as XML, with its syntax tree nested in an
 * ilr-syntax-tree element. While parsing, SAX events outside that element go to the inherited
 * object handling and to depth counting, and events inside it are forwarded to an
 * IlrSyntaxTreeHandler that rebuilds the tree. setPersistentObject resets the model and marks it
 * as loading. endReadingModel then installs the rebuilt tree, calls afterRead and clears the
 * loading flag, once per outermost element.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.util.xml.IlrPersistentObject;
import ilog.odm.studio.rules.util.xml.IlrXmlStorageManager;
import ilog.odm.studio.rules.util.xml.IlrXmlWriteException;
import ilog.odm.studio.rules.util.xml.IlrXmlWriter;

import java.io.File;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The class used to persist a <code>IlrGrammarTokenModel</code>.
 * 
 */
public class IlrGrammarTokenModelHandler 
extends IlrBOMObjectHandler 
implements IlrTokenConstants {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Rebuilds the syntax tree when reading and serializes it when writing. It receives the token
	 * model on the first element seen outside the tree.
	 */
	IlrSyntaxTreeHandler handler=new IlrSyntaxTreeHandler();
    boolean readingSyntaxTree;
    File grammarFile;
    /**
     * Nesting level of the elements outside the syntax tree; getting back to 0 means the outermost
     * model element has closed.
     */
    int depth;
    /**
     * Set once endReadingModel has run for the current outermost element, so that the model is not
     * finalized a second time when that element closes.
     */
    boolean modelRead;

    public void setGrammarFile(File grammarFile) {
        this.grammarFile = grammarFile;
    }
    
	public void setPersistentObject(IlrPersistentObject obj) {
		super.setPersistentObject(obj);
		IlrTokenModel model=(IlrTokenModel)obj;
		model.reset();

		IlrObjectModel objectModel=getObjectModel();
		if(objectModel!=null)
			model.setObjectModel(objectModel);
		model.setLoading(true);
	}

	public void writeObject(IlrXmlWriter out, Object object, IlrXmlStorageManager storageManager)
    throws IlrXmlWriteException, IOException {
		startWriteObject(out, object, storageManager);

		IlrGrammarTokenModel model=getTokenModel();

		// The wrapper element is written only when a tree exists, so a model without a tree is
		// written as just the object element.
		if(model.getSyntaxTree()!=null) {
			out.printStartTag("ilr-syntax-tree");
			out.incIndent();
			printXMLContent(out, model);
			out.decIndent();
			out.printEndTag("ilr-syntax-tree");
		}

		endWriteObject(out, object, storageManager);
	}

	public void printXMLContent(IlrXmlWriter out, IlrGrammarTokenModel model) {
		IlrSyntaxTree tree=model.getSyntaxTree();
		if(tree!=null)
			handler.write(tree, out);
	}

	private IlrGrammarTokenModel getTokenModel()
	{
		return (IlrGrammarTokenModel) getPersistentObject();
	}

	public void reset()
	{
		super.reset();
		readingSyntaxTree=false;
		depth=0;
		handler.reset();
	}

	private void endReadingModel()
	{
		IlrGrammarTokenModel model=getTokenModel();
		IlrSyntaxTree tree=handler.getSyntaxTree();
		model.setSyntaxTree(tree);
		model.afterRead();
		model.setLoading(false);
		modelRead=true;
	}

	protected boolean checkVersion(String version) {
		return getTokenModel().checkVersion(version);
	}

	public void startElement(String namespaceURI,
			String socalledName,
			String name,
			Attributes attrs)
	throws SAXException {
		// Drops any text gathered before this element, so that only the text directly inside an
		// element reaches endElement.
		buffer=null;

		if(readingSyntaxTree)
			handler.startElement(name);
		else if("ilr-syntax-tree".equals(name))
			readingSyntaxTree=true;
		else 
        {
			if(depth++==0)
				modelRead=false;
			super.startElement(namespaceURI, socalledName, name, attrs);
			// A grammar file, when one was set, is applied and the BRL definition initialized
			// before the syntax tree handler is given the model.
			if (handler.getTokenModel() == null)
            {
                if (grammarFile != null)
                {
                    getTokenModel().setGrammarFile(grammarFile);
                    getTokenModel().initBRLDefinition();
                }

				handler.setTokenModel(getTokenModel());
            }
		}
	}

	public void endElement(String namespaceURI,
			String socalledName,
			String name) 
	throws SAXException 
	{
		if("ilr-syntax-tree".equals(name)) {
			readingSyntaxTree=false;
			endReadingModel();
		} else if(readingSyntaxTree) {
			// Text is trimmed and blank text becomes null, so an element holding only spaces and
			// an element with no text both reach handler.endElement with null.
			String s = null;
			if (buffer != null) {
				s = buffer.toString().trim();
				if (s.length() == 0)
					s = null;
				buffer = null;
			}
			handler.endElement(name, s);
		}
		else {
			// Covers a model with no syntax tree: when the outermost element closes and the tree
			// was never read, the model is still finalized here.
			if(--depth==0 && !modelRead)
				endReadingModel();
			super.endElement(namespaceURI, socalledName, name);
		}
	}

	
	public void processingInstruction(java.lang.String target, java.lang.String data) throws org.xml.sax.SAXException {
		handler.processingInstruction(target, data);
	}

}
