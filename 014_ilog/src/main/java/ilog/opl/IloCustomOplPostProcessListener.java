/*
 * Lets a subclass react to the start and end of post-processing by implementing two abstract
 * methods, which an inner wrapper bound to the factory's environment forwards to.
 */
package ilog.opl;

import ilog.concert.cppimpl.IloEnv;

public abstract class IloCustomOplPostProcessListener extends IloOplPostProcessListener {
    private class MyDS extends IloOplPostProcessListenerWrapper {
        MyDS(IloEnv env) {
            super(env);
        }

        public void startPostProcess() {
            IloCustomOplPostProcessListener.this.customStartPostProcess();
        }

        public void endPostProcess() {
            IloCustomOplPostProcessListener.this.customEndPostProcess();
        }
    }
    private IloOplPostProcessListenerI _dsImpl;

    public abstract void customStartPostProcess();
    public abstract void customEndPostProcess();

    public IloCustomOplPostProcessListener(IloOplFactory oplEnv) {
        // The inner wrapper needs the outer instance, which cannot be used before super returns,
        // so the parent starts with no implementation and setImpl installs one immediately after.
        super((IloOplPostProcessListenerI) null);
        _dsImpl = new MyDS(oplEnv.getEnv());
        setImpl(_dsImpl);
    }
}
