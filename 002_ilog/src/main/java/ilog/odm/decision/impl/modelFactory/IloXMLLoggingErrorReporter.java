/*
 * Writes errors, warnings and info messages as text lines to an output stream, which is standard
 * error unless setOutputStream replaces it. Message keys are turned into text by the resource
 * provider's getFormattedString, using the given parameters or null. The keyed error, warning and
 * info methods, and error(Throwable), first print the processing context when setProcessingContext
 * has set one; resetContext clears it. raiseError instead prefixes the message with the XML
 * location and never prints the context.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.IloAnnotatedErrorReporter;
import ilog.odm.utils.IloProcessingContext;
import ilog.odm.utils.IloXMLLocation;

import java.io.OutputStream;
import java.io.PrintStream;

public class IloXMLLoggingErrorReporter implements IloAnnotatedErrorReporter {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    /**
     * Shared by every report method, each of which wraps it in a fresh PrintStream instead of
     * keeping one.
     */
    OutputStream _outputStream =  System.err;
  
  /**
   * A null stream is stored as is and makes the next report fail, because PrintStream rejects a
   * null stream.
   */
  public void setOutputStream(OutputStream outputStream) {
        _outputStream = outputStream;
    }
  
  public IloXMLLoggingErrorReporter() {
  }
  
  /**
   * Example: a location printing as L and a key formatting to M give the line "Error in L : M".
   */
  public void raiseError(IloXMLLocation location, String msg) {
    PrintStream stream = new PrintStream(_outputStream);
    String fmsg =  IloOdmResourceProvider.getResourceProvider().getFormattedString(msg, null);
    stream.println("Error in " + location + " : " + fmsg);
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see ilog.odm.utils.IloErrorReporter#resetContext()
   */
  public void resetContext() {
      setProcessingContext(null);
  }
  
  /**
   * Printed with its toString ahead of each keyed message and stack trace until it is cleared.
   */
  private IloProcessingContext _context;
  public void printContext() {
      if (_context != null) {
          PrintStream stream = new PrintStream(_outputStream);
          stream.println(_context.toString());
      }
  }
  
  /* (non-Javadoc)
   * @see ilog.odm.utils.IloErrorReporter#error(java.lang.String, java.lang.Object[])
   */
  public void error(String msg, Object[] param) {
      printContext();
      String fmsg =  IloOdmResourceProvider.getResourceProvider().getFormattedString(msg, param);
      PrintStream stream = new PrintStream(_outputStream);
      stream.println(fmsg);
  }
  
  /* (non-Javadoc)
   * @see ilog.odm.utils.IloErrorReporter#warning(java.lang.String, java.lang.Object[])
   */
  public void warning(String msg, Object[] param) {
      printContext();
      String fmsg =  IloOdmResourceProvider.getResourceProvider().getFormattedString(msg, param);
      PrintStream stream = new PrintStream(_outputStream);
      stream.println(fmsg);
  }
  
  /* (non-Javadoc)
   * @see ilog.odm.utils.IloErrorReporter#error(java.lang.Throwable)
   */
  public void error(Throwable e) {
      printContext();
      e.printStackTrace(new PrintStream(_outputStream));
  }

  /* (non-Javadoc)
   * @see ilog.odm.utils.IloErrorReporter#info(java.lang.String, java.lang.Object[])
   */
  public void info(String key, Object[] params) {
      printContext();
      String fmsg =  IloOdmResourceProvider.getResourceProvider().getFormattedString(key, params);
      PrintStream stream = new PrintStream(_outputStream);
      stream.println(fmsg);
  }

  /* (non-Javadoc)
   * @see ilog.odm.utils.IloErrorReporter#info(java.lang.String)
   */
  public void info(String key) {
      // The single-argument forms all delegate with null parameters, so the context is still
      // printed first.
      info(key, null);
  }

  /**
   * @see ilog.odm.utils.IloErrorReporter#warning(java.lang.String, java.lang.Object[])
   */
  public void warning(String key) {
      warning(key, null);
  }

  /**
   * @see ilog.odm.utils.IloErrorReporter#error(java.lang.String, java.lang.Object[])
   */
  public void error(String key) {
      error(key, null);
  }

    /**
     * @see ilog.odm.utils.IloAnnotatedErrorReporter#setProcessingContext(ilog.odm.utils.IloProcessingContext)
     */
    public void setProcessingContext(IloProcessingContext ctx) {
        _context = ctx;
        
    }

}
