package ilog.odm.studio.rules.brl;

import java.io.StringWriter;
import java.util.Vector;

/**
 * An default implementation of a translator.
 * The translation of a token model into a textual string is done using the
 * generic operations of this class and not using the operations of a text
 * writer. In order to ensure this behavior, the text writer operations (
 * <i>print</i>,<i>println</i>,...) are redefined.
 */
public class IlrDefaultTokenModelTranslator extends IlrDefaultTokenModelWriter implements IlrTokenModelTranslator {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Current offset in the translated file.
   */
  protected int offset;
  /**
   * Token array indexed by their offset in the translated file.
   */
  protected Vector items;

  /**
   * Constructs a translator.
   * 
   * @param model To be translated by this translator.
   */
  public IlrDefaultTokenModelTranslator(IlrTokenModel model) {
    super(model);
  }

  /**
   * Resets all information for this translator.
   * Must be called at the beginning of a translation.
   */
  @Override
  public void reset() {
    super.reset();
    offset = 0;
    // A null items marks the model as not yet translated; printTokenModelMap then runs a
    // translation.
    items = null;
  }

  /**
   * Translates the associated model and returns the token map.
   * 
   * @return The mapping.
   */
  @Override
  public IlrTokenModelTranslatorMap printTokenModelMap() {
    // Translates only when no map exists yet. The text goes to a throwaway buffer and only the
    // offset-to-token array is kept.
    if (items == null) {
      StringWriter sWriter = new StringWriter();
      printTokenModel(sWriter);
    }
    return new IlrDefaultTokenModelTranslatorMap(items);
  }

  /**
   * Makes an identifier from a given text.
   * This method can be used to provide an identifier which corresponds
   * to a given text.
   * The identifier has to comply with the standard java identifier.
   * 
   * @param text To generate the corresponding identifier.
   * @return The identifier corresponding to a given text.
   */
  public String makeIdentifier(String text) {
    return IlrBRLUtil.makeJavaIdentifier(text);
  }

  /**
   * Prints a string and update the offset.
   */
  @Override
  public void print(String str) {
    super.print(str);
    // offset must grow by exactly the number of characters written, or every later map entry
    // shifts.
    offset += str.length();
  }

  /**
   * Prints a character and update the offset.
   */
  @Override
  public void print(char ch) {
    super.print(ch);
    offset++;
  }

  /**
   * Prints a string, a newline and update the offset.
   */
  @Override
  public void println(String str) {
    // Calls super.print and writes the newline directly instead of calling super.println.
    // super.println calls the overridden print, which would count str twice.
    super.print(str);
    writer.print('\n');
    offset += str.length() + 1;
  }

  /**
   * Prints a character, a newline and update the offset.
   */
  @Override
  public void println(char ch) {
    super.print(ch);
    writer.print('\n');
    // One character plus the newline: 2.
    offset += 2;
  }

  /**
   * Prints a newline and update the offset.
   */
  @Override
  public void println() {
    // Goes through super.print so lastPrintedChar becomes '\n'.
    super.print('\n');
    offset++;
  }

  /**
   * Opens a block.
   */
  public void openBlock() {
    indent();
    println('{');
    // The level is raised after the brace, so the brace itself stays at the outer indentation.
    addIndent(1);
  }

  /**
   * Closes a block.
   */
  public void closeBlock( boolean semiColon) {
    addIndent(-1);
    indent();
    print('}');
    if (semiColon)
      print(';');
    println();
  }

  /**
   * Ends of line.
   */
  public void endline() {
    print(";\n");
  }

  /**
   * Prints a string and updates the offset and token array.
   */
  @Override
  public void printToken(String text, IlrToken.Token token, boolean spaceBefore, boolean spaceAfter) {
    if (!isPrintable(token)) {
      return;
    }
    // Unlike the base writer, a newline token starts a new line even when it is the first token.
    if (token.isNewline() && !ignoreNewline()) {
      newline();
      indent(token.getIndentCount() * getIndentSize());
    }
    if (text == null || text.length() <= 0) {
      return;
    }
    if (spaceBefore)
      print(' ');
    // start and end bracket only the text, not the surrounding spaces. For text "age" at offset
    // 10, cells 10 to 12 map to the token.
    int start = offset;
    print(text);
    int end = offset;
    if (spaceAfter)
      print(' ');
    if (items == null)
      items = new Vector(500, 100);
    // setSize pads with nulls, so spaces, newlines and indentation map to no token.
    if (items.size() < end)
      items.setSize(end);
    for (int i = start; i < end; i++)
      items.setElementAt(token, i);
  }

}
