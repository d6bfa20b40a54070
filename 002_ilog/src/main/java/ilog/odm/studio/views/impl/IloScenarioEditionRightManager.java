package ilog.odm.studio.views.impl;

import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.oplodm.service.IloOplDecisionService;

/**
 *
 * Object in charge of managing the right for current user to edit the current scenario.
 *
 */
public interface IloScenarioEditionRightManager {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    /**
     * Default implementation that decides from the repository concurrency mode and the decision
     * service's solve queue.
     */
    public class Impl implements IloScenarioEditionRightManager {
        private final IloOplDecisionService _service;
        /**
         * Created on first use by getDataServiceContext and kept for the lifetime of this object.
         */
        private IloDataServiceContext _dataServiceContext;
        
        public Impl(IloOplDecisionService service) {
            _service = service;
        }
        
        public boolean isScenarioEditable(IloScenario currentScenario) {
            // A missing scenario is never editable.
            if(currentScenario==null) return false;
            
            // In exclusive mode only the write lock decides, and the solve queue is not consulted.
            if (_service.getDataService().getRepositoryProfile().getConcurrencyMode() == IloDataService.ConcurrencyMode.EXCLUSIVE) {
               // editable when nobody holds the write lock or the current user holds it
               IloUser owner = IloLockableHelper.getExclusiveWriteOwner(currentScenario);
               // The lock owner is compared with the current user of this object's own data
               // service context.
               return owner == null 
               	|| owner.equals(getDataServiceContext().getCurrentUser());
               
            }
            
            // a scenario queued for optimization by the current user is not editable
            if (_service.getSolveQueue().isOwnedForOptimizationByMe(currentScenario))
                 return false;

            // In other concurrency modes a scenario is editable unless the current user has queued
            // it for optimization.
            return true;
        }
        
        public  IloDataServiceContext getDataServiceContext(){
            if(_dataServiceContext ==null){
                _dataServiceContext = _service.getDataService().newDataServiceContext();
            }
            return _dataServiceContext;
        }
        
    }
    
    /**
     * Returns true if the provided scenario exists and may be edited by the current user.
     * 
     * @param currentScenario the scenario to check
     * @return whether the scenario is editable
     */
    public boolean isScenarioEditable(IloScenario currentScenario);
    
}
