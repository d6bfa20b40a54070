package ilog.odm.studio.rules.brl;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A class implementing the {@link ilog.odm.studio.rules.brl.IlrTokenModelWriter}
 * interface for a token model writer.
 */
public class IlrDefaultTokenModelWriter extends IlrAbstractTokenVisitor implements IlrTokenModelWriter {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The curent writer to use.
   */
  protected PrintWriter writer;
  /**
   * Tests whether this writer ignores newlines.
   */
  private boolean ignoreNewline;
  /**
   * Tests whether to write empty text.
   */
  private boolean showEmptyText;

  /**
   * Indentation level.
   */
  private int indentNumber;
  /**
   * Indentation size in spaces.
   */
  private int indentSize;
  /**
   * Token model to be printed.
   */
  private IlrTokenModel model;

  /**
   * Tells whether no token text has been printed yet.
   */
  private boolean firstToken;

  /**
   * Constructs a writer.
   */
  public IlrDefaultTokenModelWriter(IlrTokenModel model) {
    // Defaults: newlines honoured, empty text hidden, four spaces per indentation level.
    ignoreNewline = false;
    showEmptyText = false;
    indentNumber = 0;
    indentSize = 4;
    this.model = model;
  }

  /**
   * Returns the printed model.
   * 
   * @return The model to print.
   */
  public IlrTokenModel getTokenModel() {
    return model;
  }

  // /////////////////////////////////////////////////////////////////
  // Operations related to printing a token model
  // /////////////////////////////////////////////////////////////////
  /**
   * Prints a token mode using a given writer.
   * 
   * @param aWriter Where to write the model.
   */
  @Override
  public void printTokenModel(Writer aWriter) {
    // Clears indentation and first-token state; the indent size and flags set through setters are
    // kept.
    reset();
    // use given writer or buid one if none was given
    if (aWriter instanceof PrintWriter)
      this.writer = (PrintWriter) aWriter;
    else
      writer = new PrintWriter(aWriter);
    // A PrintWriter is used as is, and any other Writer is wrapped, so output always reaches the
    // caller's writer.
    doPrint();
    // Flushed but not closed; the caller keeps ownership of the Writer.
    flush();
  }

  /**
   * Prints the model.
   * Prints the root token of the root model.
   */
  protected void doPrint() {
    // Requires a non-null model; a null model throws NullPointerException here.
    IlrToken.Token root = getTokenModel().getRootToken();
    root.acceptVisitor(this);
  }

  /**
   * Resets this writer.
   */
  protected void reset() {
    indentNumber = 0;
    // 0 means nothing has been printed yet; isFirstChar relies on this.
    lastChar = 0;
    firstToken = true;
  }

  // Use to return last character printed
  private char lastChar;

  public char lastPrintedChar() {
    return lastChar;
  }

  /**
   * Use to tell if a character was printed
   */
  public boolean isFirstChar() {
    return lastChar == 0;
  }

  /**
   * Becomes false only once non-empty text is printed; tokens that only add a newline leave it
   * true.
   */
  public boolean isFirstToken() {
    return firstToken;
  }

  // /////////////////////////////////////////////////////////////////
  // Operations related to the visitor pattern
  // /////////////////////////////////////////////////////////////////
  /**
   * Visits a token and prints it.
   * 
   * @param token to visit.
   * @return Always <code>null</code>.
   */
  @Override
  public Object visitToken(IlrToken.Token token) {
    if (!isPrintable(token)) {
      return null;
    }
    // Each token's text is followed by a space.
    printToken(token, false, true);
    return null;
  }

  @Override
  public Object visitListToken(IlrToken.ListToken token) {
    if (!isPrintable(token)) {
      return null;
    }
    // A list token's own text comes before its subtokens.
    printToken(token, false, true);
    int count = token.subTokensCount();
    for (int i = 0; i < count; i++)
      token.getSubToken(i).acceptVisitor(this);
    return null;
  }

  // /////////////////////////////////////////////////////////////////
  // Operations related printing the tokens
  // /////////////////////////////////////////////////////////////////
  /**
   * Prints a string.
   * 
   * @param str to print.
   */
  public void print(String str) {
    // An empty string leaves lastChar unchanged.
    writer.print(str);
    if (str != null && str.length() > 0)
      lastChar = str.charAt(str.length()-1);
  }

  /**
   * Prints a character.
   * 
   * @param ch to print.
   */
  public void print(char ch) {
    writer.print(ch);
    lastChar = ch;
  }

  /**
   * Prints a string and a newline.
   * 
   * @param str to print.
   */
  public void println(String str) {
    print(str);
    // The newline is written directly, so lastPrintedChar stays the last character of str, not
    // '\n'.
    writer.print('\n');
  }

  /**
   * Prints a character and a newline.
   * 
   * @param ch to print.
   */
  public void println(char ch) {
    print(ch);
    writer.print('\n');
  }

  /**
   * Prints a newline.
   */
  public void println() {
    // Writes directly, so lastPrintedChar is not updated.
    writer.print('\n');
  }

  /**
   * Flushes the writer.
   */
  public void flush() {
    writer.flush();
  }

  /**
   * Closes the writer.
   */
  public void close() {
    writer.close();
  }

  /**
   * Inserts an indentation.
   * 
   * @param count Number of indentations.
   */
  public void indent(int count) {
    for (int i = 0; i < count; i++)
      print(' ');
  }

  /**
   * Indents the writer at the current width.
   */
  public void indent() {
    indent(getIndent());
  }

  /**
   * Gets the current indentation width.
   * 
   * @return The current indent width.
   * @see #getIndentSize()
   */
  public int getIndent() {
    // For example, level 2 with size 4 gives 8 spaces.
    return indentNumber * indentSize;
  }

  /**
   * Adds more space to indent text.
   * 
   * @param count Number of new indentations.
   */
  public void addIndent(int count) {
    // There is no lower bound; at zero or a negative level, indent() prints nothing.
    indentNumber += count;
  }

  /**
   * Sets the size of an indentation.
   * 
   * @param size Number of spaces for one indent.
   * @see #getIndentSize
   */
  public void setIndentSize(int size) {
    indentSize = size;
  }

  /**
   * Gets the size of an indentation.
   * 
   * @return The indent width in number of spaces.
   * @see #setIndentSize
   */
  public int getIndentSize() {
    return indentSize;
  }

  /**
   * Prints the newline of a token.
   * 
   * @see #ignoreNewline
   */
  public void newline() {
    // Goes through print, so lastPrintedChar becomes '\n', unlike println().
    print('\n');
  }

  /**
   * Ignores newlines.
   * If true ignore the newlines of the token model.
   * 
   * @param flag Whether to ignore the newlines or not.
   */
  public void ignoreNewline(boolean flag) {
    ignoreNewline = flag;
  }

  /**
   * Tests if a newline flag is true to ignore newlines or not.
   * 
   * @return <code>true</code> if the newline are ignored.
   */
  public boolean ignoreNewline() {
    return ignoreNewline;
  }

  /**
   * Shows that the writer puts empty text.
   * 
   * @param flag Sets whether this writer writes the empty text.
   */
  public void showEmptyText(boolean flag) {
    showEmptyText = flag;
  }

  /**
   * Shows whether this writer puts empty text.
   * 
   * @return <code>true</code> if the writer shows empty text.
   */
  public boolean showEmptyText() {
    return showEmptyText;
  }

  /**
   * Tests whether a token is printable.
   * 
   * @param token Token to test.
   * @return <code>true</code> if the token can be printed out.
   */
  public boolean isPrintable(IlrToken.Token token) {
    // Null, hidden and meta tokens are never printed.
    return token != null && token.isVisible() && !token.isMetaToken();
  }

  /**
   * Prints a string for a given token.
   * 
   * @param text to print.
   * @param token associated with the text.
   * @param spaceBefore indicates if a space has to be printed before the text.
   * @param spaceAfter indicates if a space has to be printed after the text.
   */
  public void printToken(String text, IlrToken.Token token, boolean spaceBefore, boolean spaceAfter) {
    if (!isPrintable(token)) {
      return;
    }
    // The newline is suppressed before the first printed text, so output never starts with a line
    // break. Indentation comes from the token's own count, not from the current indentation level.
    if (token.isNewline() && !ignoreNewline() && !isFirstToken()) {
      newline();
      indent(token.getIndentCount() * getIndentSize());
    }
    // The newline and indentation above still apply to tokens without text, but firstToken stays
    // unchanged.
    if (text == null || text.length() <= 0) {
      return;
    }
    if (spaceBefore)
      print(' ');
    print(text);
    if (spaceAfter)
      print(' ');
    firstToken = false;
  }

  /**
   * Prints the text of a given token.
   * 
   * @param text to print.
   * @param token associated with the text.
   */
  public void printToken(String text, IlrToken.Token token) {
    printToken(text, token, false, false);
  }

  /**
   * Prints the display text of a given token.
   * 
   * @param token to print.
   * @param spaceBefore indicates if a space has to be printed before the text.
   * @param spaceAfter indicates if a space has to be printed after the text.
   * @see IlrToken#getTokenDisplayText
   */
  public void printToken(IlrToken.Token token, boolean spaceBefore, boolean spaceAfter) {
    if (token == null) {
      return;
    }
    String text = IlrToken.getTokenDisplayText(token);
    // Null text is replaced by the placeholder only when showEmptyText is set. Non-null text is
    // trimmed, and text that becomes empty prints nothing.
    if (text == null && showEmptyText()) {
      text = IlrToken.getTokenEmptyText(token);
    }
    else if (text != null) {
      text = text.trim();
    }
    printToken(text, token, spaceBefore, spaceAfter);
  }

  /**
   * Prints the display text of a given token.
   * 
   * @param token to print.
   */
  public void printToken(IlrToken.Token token) {
    printToken(token, false, false);
  }

}
