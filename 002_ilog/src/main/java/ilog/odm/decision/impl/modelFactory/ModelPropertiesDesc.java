/*
 * Wraps model properties, compiling the optional model name message through the factory with no
 * visitor input; monitoring support is read straight from the description.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.optim.IloMessageDesc;
import ilog.odm.scenario.template.optim.IloModelPropertiesDesc;

class ModelPropertiesDesc {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
  private final IloModelPropertiesDesc _desc;
    private MessageDesc _modelName;
    
    public ModelPropertiesDesc(DescriptorFactory factory, IloModelPropertiesDesc desc) {
        _desc = desc;
        IloMessageDesc modelName = desc.getModelName();
        // The model name stays null when absent, and ModelNameDesc turns that into an empty
        // string.
        if(modelName != null){
            _modelName = (MessageDesc)modelName.acceptVisitor(factory,null);
        }
    }
    public MessageDesc getModelName(){
        return _modelName;
    }

    public IloModelPropertiesDesc getDesc() {
        return _desc;
    }
    public boolean hasMonitoringSupport(){
        return getDesc().hasMonitoringSupport();
    }

}
