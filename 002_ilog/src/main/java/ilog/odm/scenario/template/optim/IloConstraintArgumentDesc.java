package ilog.odm.scenario.template.optim;

import ilog.odm.utils.IloXMLLocation;

/**
 * Description of a constraint argument calculated from the left hand side, the center
 * or the right hand side of a constraint.
 */
public class  IloConstraintArgumentDesc extends IloArgumentDesc {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	private static final long serialVersionUID = -4917333512448197457L;
	
	/**
	 * Only 0, 1 and 2 are meaningful. toString renders them as "lhs", "center" and "rhs".
	 */
	public final static int LEFT   = 0;
	public final static int MID = 1;
	public final static int RIGHT  = 2;
	
	private final int    _position;
	
	public IloConstraintArgumentDesc(IloXMLLocation loc, int position) {
		super(loc);
		// The position is not validated here. Any other value is accepted and only surfaces as an
		// IllegalStateException from toString.
		_position = position;
	}
	
	/**
	 * The position of the argument in the constraint (LEFT, MID or RIGHT).
	 */
	public int getPosition() {
		return _position;
	}
	
	/**
	 * @see ilog.odm.scenario.template.optim.IloArgumentDesc#acceptVisitor(ilog.odm.scenario.template.optim.IloOptimizationDescVisitor, java.lang.Object)
	 */
	public Object acceptVisitor(IloOptimizationDescVisitor v, Object input) {
		return v.visitConstraintArgumentDesc(this,input);
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
	  // Every valid position returns from the switch, so falling through means the position was
	  // out of range.
	  switch (_position) {
	    case LEFT:
	      return "ConstraintArg : value = \"lhs\"";
	    case MID:
	      return "ConstraintArg : value = \"center\"";
	    case RIGHT:
	      return "ConstraintArg : value = \"rhs\"";
	  }
	  // should not happen
	  throw new IllegalStateException("Position must be lhs, center or rhs");
	}
}
