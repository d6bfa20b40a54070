package ilog.odm.scenario.template.optim;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

/**
 * <code>IloMessageDesc</code> represents a "requirementexplanation" or a
 * "requirementrelaxation" closure in the model.
 */
public class IloMessageDesc extends IloXMLLocatedObject
  implements Serializable, IloXMLLocated {
  
  /**
   * Constructs a new <code>IloMessageDesc</code> without arguments.
   *
   * @param loc the location of this element in the model.
   * @param messageFormat the message to send, as a MessageFormat.
   */
  public IloMessageDesc(IloXMLLocation loc, String messageFormat) {
	// Passes an empty array rather than null, so argument-less messages can be iterated without a
	// null check.
	this(loc, messageFormat, new IloArgumentDesc[0]);
  }

  /**
   * Constructs a new <code>IloMessageDesc</code>.
   *
   * @param loc the location of this element in the model.
   * @param messageFormat the message to send, as a MessageFormat which will be
   *        populated using <code>args</code>.
   * @param args the list of arguments.
   */
  public IloMessageDesc(IloXMLLocation loc, String messageFormat, IloArgumentDesc[] args) {
    super(loc);
    // The format is resolved through the resource provider once, here. getMessageFormat returns
    // that result, which need not equal the string passed in.
    _messageFormat = IloOdmResourceProvider.getResourceProvider().getGlobalizedFormat(messageFormat);
    _args = args;
  }

  /**
   * Returns the message format constructed to write this closure.
   */
  public String getMessageFormat() {
    return _messageFormat;
  }

  /**
   * Returns the arguments description to instantiate this closure's message.
   */
  public IloArgumentDesc[] getArgumentDescriptions() {
    // Returns the stored array itself, not a copy.
    return _args;
  }

  public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
    return v.visitMessageDesc(this, input);
  }
  
  private final String _messageFormat;
  private final IloArgumentDesc[] _args;
  
  private static final long serialVersionUID = 5373237004576885831L;
}
