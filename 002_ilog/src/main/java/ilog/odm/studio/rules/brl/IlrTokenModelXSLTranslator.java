/*
 * Renders a grammar token model as XML text in memory, then passes that text through the model's
 * XSL transformer onto the caller's writer. The transformer is taken from the model once, at
 * construction, and is initialized lazily by the first print that finds it uninitialized. Failures
 * in each stage are reported through the model's error method, with checked exceptions wrapped in
 * a RuntimeException that carries only their message.
 */
package ilog.odm.studio.rules.brl;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Implementation of <code>IlrTokenModelTranslator</code> using XSL transformation. 
 * The XML form of the grammar token model is transformed by the XSL transformer
 * of the model.
 */
public class IlrTokenModelXSLTranslator implements IlrTokenModelTranslator {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private final IlrGrammarTokenModel model;
	private final IlrXSLTransformer transformer;

	public IlrTokenModelXSLTranslator(IlrGrammarTokenModel model) {
		this.model = model;
		this.transformer = model.getXSLTransformer();
	}
	
	// /////////////////////////////////////////////////////////////////////////
	// Model translation.
	// /////////////////////////////////////////////////////////////////////////

	@Override
	public IlrTokenModelTranslatorMap printTokenModelMap() {
		return null;
	}

	/**
	 * Prints the token model to the writer.
	 * Overrides the method in IlrTokenModelWriter.
	 * @param out the writer.
	 */
	@Override
	public void printTokenModel(Writer out) {
		// Without a transformer, nothing is written to out.
		if (transformer == null)
			return;
		// Initialization comes before XML generation, so a failed XSL read is reported before any
		// model output is produced.
		if (!transformer.isInitialized()) { 
			try {
				transformer.initialize();
			} catch(RuntimeException ex) {
				model.throwError("error while reading XSL file.", ex);				
			} catch(Exception ex) {
				model.throwError("error while reading XSL file.", new RuntimeException(ex.getMessage()));				
			}
		}
		String xmlSource = null;
		try {
			xmlSource = generateXML();
		} catch(RuntimeException ex) {
			model.throwError("error while generating XML.", ex);				
		} catch(Exception ex) {
			model.throwError("error while generating XML.", new RuntimeException(ex.getMessage()));				
		}
		// Null or whitespace-only XML leaves out untouched, including after a reported generation
		// failure.
		if (xmlSource == null || xmlSource.trim().length() == 0) {
			return;
		}
		try {
			transformer.transform(new StringReader(xmlSource), out);
		} catch(RuntimeException ex) {
			model.throwError("error while processing XSL file.", ex);				
		} catch(Exception ex) {
			model.throwError("error while processing XSL file.", new RuntimeException(ex.getMessage()));				
		}
	}

	/**
	 * Buffers the model's XML in a StringWriter so it can be checked for blankness and then fed to
	 * the transformer as a reader.
	 */
	private String generateXML() {
		StringWriter swriter = new StringWriter();
		model.printXML(swriter);
		return swriter.toString();
	}
}
