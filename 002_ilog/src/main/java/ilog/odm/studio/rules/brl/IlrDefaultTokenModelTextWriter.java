package ilog.odm.studio.rules.brl;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A simple implementation of a token model writer to text.
 */
public class IlrDefaultTokenModelTextWriter extends IlrDefaultTokenModelWriter {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Constructs a text writer.
   * 
   * @param model To be printed by this writer.
   */
  public IlrDefaultTokenModelTextWriter(IlrTokenModel model) {
    super(model);
    // Keeps the model's newlines and prints placeholders for tokens without text.
    ignoreNewline(false);
    showEmptyText(true);
  }

  /**
   * Constructs a text writer with a <code>null</code> model.
   */
  public IlrDefaultTokenModelTextWriter() {
    this(null);
  }

  /**
   * Returns the printed text of a token.
   * 
   * @param token Token to be printed.
   * @return The text of the given token.
   */
  public String getTokenText(IlrToken.Token token) {
    // Resets indentation and first-token state, then redirects output to a private buffer. The
    // writer field keeps pointing at this buffer afterwards.
    reset();
    StringWriter sWriter = new StringWriter();
    writer = new PrintWriter(sWriter);
    token.acceptVisitor(this);
    // Flushed before reading so that everything printed has reached sWriter.
    flush();
    return sWriter.toString();
  }
}
