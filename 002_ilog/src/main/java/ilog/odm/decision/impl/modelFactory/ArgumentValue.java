package ilog.odm.decision.impl.modelFactory;

/**
 * Pairs an argument descriptor with the parameter it is evaluated for.
 */
public class ArgumentValue {
    
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private final ArgumentDesc _desc;
	private final Parameter _param;
	
    /**
     * Both fields are fixed here, and neither is checked for null.
     */
    public ArgumentValue (ArgumentDesc desc, Parameter param) {
        _desc = desc;
        _param = param;
    }
    public ArgumentDesc getDesc() {
		return _desc;
	}
    public Parameter getParam() {
		return _param;
	}
}
