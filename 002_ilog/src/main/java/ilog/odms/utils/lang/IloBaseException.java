package ilog.odms.utils.lang;

import com.ibm.icu.text.MessageFormat;

import ilog.odms.utils.logging.IloOdmsLogger;

import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Base ODMS exception class. The exception code is translated to a description through the
 * resource bundle returned by {@link #getResourcesBundle(Locale)}, and the description is
 * formatted with the exception parameters.
 */
public abstract class IloBaseException extends Exception
{
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
   static IloOdmsLogger LOG = IloOdmsLogger.getOdmsUtilsLogger();
   
   /**
    * Fixed so that instances serialized earlier can still be read back; changing it makes their
    * deserialization fail.
    */
   private static final long serialVersionUID = -7915442030197539772L;
   
   /** Exception code */
   private final String    _exceptionCode;
   
   /** Exception parameters  */
   private final Object[]  _parameters;  
   
   /**Default constructor */
   public IloBaseException(){
      super();
      // With no explicit code, the concrete class name is the bundle key, so a subclass bundle
      // describes it under its fully qualified name.
      _exceptionCode = getClass().getName();
      _parameters = null;
   }

   /**
    * This constructor takes a <code>cause</code> exception as parameter.
    * @param cause of the exception to be created.
    */
   public IloBaseException( Throwable cause ) {
      super( cause );
      // The code comes from the cause's class, so the message is looked up under the cause's fully
      // qualified class name, not this class's.
      _exceptionCode = (cause != null) ? cause.getClass().getName() : getClass().getName();
      _parameters = null;
   }


   /**
    * This constructor takes an exception <code>code</code> as a parameter.
    * @param code given to the exception to be created
    */
   public IloBaseException( String code ) {
      this( code, null, null );
   }

   /**
    * This constructor takes an exception <code>code</code> and some parameters as input parameters
    * @param code given to the exception to be created.
    * @param parameters parameters you might suply
    */
   public IloBaseException( String code, Object[] parameters ) {
      this( code, parameters, null );
   }

   /**
    * Exception creation request with an error <code>code</code> and a cause <code>exception</code>.
    * @param code given to the exception to be created.
    * @param cause of the exception to be created.
    */
   public IloBaseException( String code, Throwable cause ) {
      this( code, null, cause );
   }
   
   /**
    * This constructor takes an exception <code>code</code>, <code>parameters</code>, and
    * <code>cause</code> exception as parameters
    * @param code given to the exception to be created.
    * @param parameters parameters you might suply
    * @param cause of the exception to be created.
    */
   public IloBaseException( String code, Object[] parameters, Throwable cause ) {
      // getMessage is overridden, so this detail text is never what getMessage returns; it only
      // records the code in the Throwable itself.
      super( "[code=" + code + "]", cause );
      _exceptionCode = code;
      _parameters = parameters;
   }

   /**
    * @return Exception code identifier
    */
   public String getCode() {
      return _exceptionCode;
   }

   /**
    * @return Exception parameter list
    */
   public Object[] getParameters() {
      return _parameters;
   }

   /**
    * In this method:
    * <ul>
    * <li>exception "message" is built using the description and the parameters</li>
    * <li>the description is read from the resource bundle of the default locale
    * and is pointed to through using the exception code in:
    * {@link  IloBaseException#_exceptionCode}.
    * </li>
    * <Li>parameters variables are in {@link IloBaseException#_parameters} </li>
    * <li>formating is with the ICU4J MessageFormat class.</li> 
    * </ul>
    *
    * {@inheritDoc}
    */
   @Override
   public String getMessage() {
      return getMessage( Locale.getDefault() );
   }

   /**
    * In this method:
    * <ul>
    * <li>exception "message" is built using the description and the parameters</li>
    * <li>the description is read from the resource bundle returned by
    * {@link #getResourcesBundle(Locale)} and is pointed to through using the exception code in:
    * {@link  IloBaseException#_exceptionCode}.
    * </li>
    * <Li>parameters variables are in {@link IloBaseException#_parameters} </li>
    * <li>formating is with the ICU4J MessageFormat class.</li>
    * <li> message translation depends on the locale.</li> 
    * </ul>
    */
   public String getMessage(Locale locale) {
      String message = null;
      try {
         // Any failure below, such as a null code, a key absent from the bundle or parameters that
         // do not fit the format, is caught and logged, and the fallback text is used instead.
         ResourceBundle resources = getResourcesBundle(locale);
         if(resources != null){
             String format = resources.getString(getCode());
             message = MessageFormat.format(format, getParameters());
             
         }else{
             LOG.log(Level.WARNING,"No resources bundle for exception " + getCode());
         }
         
      }
      catch ( Exception ex ) {
         LOG.log(Level.WARNING,"Can't resolve message for exception " + getCode(), ex);
      }
      if ( message == null ) {
         // Fallback text: code "E1" with parameters {"a", 3} gives "[code=E1,params=[a, 3]]"; with
         // null parameters it gives "[code=E1,params={}]".
         message = "[code=" + _exceptionCode + ",params=" + ((_parameters == null) ? "{}" : Arrays.asList( _parameters )) + "]";
      }
      return message;
   }

   /**
    * Subclasses supply the bundle holding their codes. Returning null is allowed and leads to the
    * fallback text.
    */
   protected abstract ResourceBundle getResourcesBundle(Locale locale);

   /**
    * @return the root cause in the "deepest" exception
    */
   public static Throwable getRootCause( Throwable throwable ) {
      // throwable must not be null. With no cause the argument itself is returned, and a cause
      // that refers to itself ends the walk.
      Throwable deepestError = throwable;
      while ( deepestError.getCause() != null ) {
         if ( deepestError != deepestError.getCause() ) {
            deepestError = deepestError.getCause();
         }
         else {
            break;
         }
      }
      return deepestError;
   }

}
