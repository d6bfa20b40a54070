package ilog.odm.studio.rules.brl;

import java.io.Serializable;

/**
 * The default implementation of a token property accessor.
 */
public class IlrDefaultTokenPropertyAccessor extends IlrAbstractTokenVisitor implements IlrTokenPropertyAccessor,
    Serializable {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The reference property accessor used to retrieve the property with.
   */
  private IlrTokenPropertyAccessor parent;

  /**
   * Constructs a property accessor with a null reference property accesor.
   */
  public IlrDefaultTokenPropertyAccessor() {
    this(null);
  }

  /**
   * Constructs a property accessor with a given reference property accesor.
   * 
   * @param parent The reference property accessor.
   */
  public IlrDefaultTokenPropertyAccessor(IlrTokenPropertyAccessor parent) {
    // parent may be null. For serialization to succeed, it must itself be serializable, because it
    // is a non-transient field.
    this.parent = parent;
  }

  /**
   * By default, it uses the reference property accesor.
   */
  @Override
  public Object getValue(IlrToken.Token token) {
    // Without a parent, every lookup yields null; otherwise the call is delegated unchanged.
    if (parent != null) {
      return parent.getValue(token);
    }
    return null;
  }

}
