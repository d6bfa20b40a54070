package ilog.odm.utils;

import java.net.URL;

/**
 * Provides informations about current file and position in the file when parsing it
 */
public interface IloProcessingContext {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Get the URL of the current file being parsed.
   * 
   * @return the URL of the current file being parsed.
   */
  public URL getSourceURL();
  
  /**
   * Get a string describing the current location in the current file.
   * 
   * @return a string describing the current location in the current file.
   */
  public String getLocationInSource();
  
  /**
   * Retrieves the beginning line number for the current location.
   * @return the line number, or -1 if the model is not available.
   */
  public int getLine();
  
  /**
   * Retrieves the beginning column number for the current location.
   * @return the column number. 
   */
  public int getColumn();
  
  /**
   * Retrieves the end line number for the current location.
   * @return the line number, or -1 if the model is not available.
   */
  public int getEndLine();
  
  /**
   * Retrieves the end column number for the current location.
   * @return the column number. 
   */
  public int getEndColumn();

  /**
   * An immutable holder whose values are fixed at construction with no validation. -1 marks an
   * unknown line or column.
   */
  public static class Default implements IloProcessingContext {

    /**
     * sourceURL and locationInSource are stored as given and may be null.
     */
    final URL _sourceURL;
    final String _locationInSource;
    final int _line;
    final int _column;
    final int _endLine;
    final int _endColumn;
    
    /**
     * Simple constructor
     * @param sourceURL the source being parsed
     * @param locationInSource an optional string describing the current location in the source
     */
    public Default(URL sourceURL, String locationInSource) {
      // All four positions are set to -1, meaning unknown, which getters of every position, column
      // ones included, then return.
      this(sourceURL, locationInSource, -1, -1, -1, -1);
    }
    
    /**
     * Refined constructor
     * @param sourceURL the source being parsed
     * @param locationInSource an optional string describing the current location in the source
     * @param line a beginning line number (can be -1)
     * @param column a beginning column number (can be -1)
     * @param endLine an end line number (can be -1)
     * @param endColumn an end column number (can be -1)
     */
    public Default(URL sourceURL, String locationInSource, int line, int column, int endLine, int endColumn) {
      // The constructor does not check the numbers, so an end position before the beginning
      // position is stored as given.
      _sourceURL = sourceURL;
      _locationInSource = locationInSource;
      _line=line;
      _column=column;
      _endLine=endLine;
      _endColumn=endColumn;
    }
    
    /**
     * @see ilog.odm.utils.IloProcessingContext#getSourceURL()
     */
    public URL getSourceURL() {
      return _sourceURL;
    }
    
    /**
     * @see ilog.odm.utils.IloProcessingContext#getLocationInSource()
     */
    public String getLocationInSource() {
      return _locationInSource;
    }

    /**
     * @see ilog.odm.utils.IloProcessingContext#getLine()
     */
    public int getLine() {
      return _line;
    }

    /**
     * @see ilog.odm.utils.IloProcessingContext#getColumn()
     */
    public int getColumn() {
      return _column;
    }

    /**
     * @see ilog.odm.utils.IloProcessingContext#getEndLine()
     */
    public int getEndLine() {
      return _endLine;
    }

    /**
     * @see ilog.odm.utils.IloProcessingContext#getEndColumn()
     */
    public int getEndColumn() {
      return _endColumn;
    }
  }
}
