/*
 * Lets a subclass observe profiler section entry and exit by implementing two abstract methods. An
 * inner adapter passes each notification's section, name and relative time straight to them.
 */
package ilog.opl;

public abstract class IloCustomOplProgressListener extends IloOplProgressListener {
    private class ProgressAdapter extends IloOplProgressListenerWrapper {
        ProgressAdapter(){}

        @Override
        public void notifyEnterSection(IloOplProfilerI.Section s, String name, double relativeTime) {
            customEnterSection(s, name, relativeTime);
        }
    
        @Override
        public void notifyExitSection(IloOplProfilerI.Section s, String name, double relativeTime) {
            customExitSection(s, name, relativeTime);
        }
    }

    private IloOplProgressListenerI _wrapper;

    public abstract void customEnterSection(IloOplProfilerI.Section s, String name, double relativeTime);
    public abstract void customExitSection(IloOplProfilerI.Section s, String name, double relativeTime);

    public IloCustomOplProgressListener(IloOplFactory oplFactory) {
        // No implementation is passed up because the adapter, as an inner class, can only be built
        // once the outer instance exists; setImpl then installs it.
        super((IloOplProgressListenerI) null);
        _wrapper = new ProgressAdapter();
        setImpl(_wrapper);
    }
}
