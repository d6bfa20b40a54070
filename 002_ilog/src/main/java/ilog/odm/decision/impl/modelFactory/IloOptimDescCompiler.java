package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloOptimDesc;

/**
 * This class compile a IloOptimDesc description (the result of the
 * template interpretation) into semi interpreted objects which can be used to
 * build the relaxation model.
 */
public class IloOptimDescCompiler {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    /**
     * One OPL-specific factory is reused for every compile call on this instance.
     */
    DescriptorFactory _compilerImpl = new OPLDescriptorFactory();

    public IloOptimDescCompiler() {
    }

    /**
     * Compile the template interpretation result description.
     *
     * @param desc
     */
    public IloCompiledOptimDesc compileDescription(IloOptimDesc desc) {
        // The result of visiting the root is cast to IloCompiledOptimDesc; any other result type
        // throws ClassCastException here.
        return (IloCompiledOptimDesc)desc.acceptVisitor(_compilerImpl, null);
    }
}
