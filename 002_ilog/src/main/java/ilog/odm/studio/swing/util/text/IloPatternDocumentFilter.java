package ilog.odm.studio.swing.util.text;

import ilog.ui.utils.IloSwingHelper;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 *  A {@link DocumentFilter} which checks if the new document matches a 
 * regular expression pattern.
 * <p>
 * Example using a {@link PlainDocument}:<br>
 * <pre>
 * <code>
 * PlainDocument document = (PlainDocument) textField.getDocument();
 * // 'digits-only' filter:
 * document.setDocumentFilter(new IloPatternDocumentFilter("[0-9]*"));
 * </code>
 * @see PlainDocument#setDocumentFilter
 */
public class IloPatternDocumentFilter extends DocumentFilter {

	public static final String COPYRIGHT_NOTICE =
    "Copyright IBM Corporation 2005,2012";


	/**
	 * Constructs a pattern document filter.
	 * @param regexp the regular expression pattern to be used
	 */
	public IloPatternDocumentFilter(String regexp) {
		_pattern = Pattern.compile(regexp);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
    public void insertString(FilterBypass fb, int offset, String text,
	                         AttributeSet attr)
	throws BadLocationException {
		// The whole text is captured before the edit so it can be put back unchanged if the result
		// fails the pattern.
		String previousText = capture(fb);
		// The edit is applied first and checked afterwards, so the pattern is matched against the
		// complete new text, not the inserted fragment. With "[0-9]*", typing "a" after "12"
		// yields "12a", which fails, and "12" is restored.
		super.insertString(fb, offset, text, attr);
		restoreIfNoMatch(fb, previousText, attr);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
    public void replace(FilterBypass fb, int offset, int length, String text,
	                    AttributeSet attrs)
	throws BadLocationException {
		String previousText = capture(fb);
		super.replace(fb, offset, length, text, attrs);
		restoreIfNoMatch(fb, previousText, attrs);
	}


	/**
	 * Reads and returns the current document as a string.
	 *
	 * @param fb the FilterBypass
	 * @return  the current document as a string
	 * @throws BadLocationException
	 */
	private String capture(FilterBypass fb) throws BadLocationException {
		return fb.getDocument().getText(0, fb.getDocument().getLength());
	}


	/**
	 * Restores the document to its previous state if the new document does not
	 * match the regular expression.
	 * @param fb
	 * @param previousText the previous document as a string
	 * @param attr
	 * @throws BadLocationException
	 */
	private void restoreIfNoMatch(FilterBypass fb, String previousText,
	                              AttributeSet attr)
	throws BadLocationException {
		String newText = fb.getDocument().getText(0,
		                                          fb.getDocument().getLength());
		// matches() requires the whole text to match, not just a part of it.
		if (!_pattern.matcher(newText).matches()) {
			// Restoring goes through the bypass, so it does not re-enter this filter.
			fb.remove(0, fb.getDocument().getLength());
			fb.insertString(0, previousText, attr);
			IloSwingHelper.beep();
		}
	}


	private final Pattern _pattern;
}
