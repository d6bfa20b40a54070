/*
 * Forwards data events to a wrapped listener only while the given view reports itself displayed,
 * and drops them otherwise. Nothing is queued or replayed. The plain callbacks go to _listener,
 * while composite and data-changed callbacks go to _deListener, which is the same object cast to
 * IloDataEventListener. The two fields must stay in step.
 */
package ilog.odm.studio.views.impl;

import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventListener;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.views.IloScenarioView;

/**
 * Wraps event listener, forwarding events only while the view is displayed.
 */
public class IloSilentDataListener implements IloDataEventListener {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    private final IloScenarioView _view;
    private IloDataListener _listener;
    /**
     * Set by the constructor and by setListener, so composite and data-changed events go to the
     * current listener. They go nowhere if that listener is null or not an IloDataEventListener.
     */
    private IloDataEventListener _deListener;

    /**
     * Starts with no listener, so every callback is dropped until setListener is called.
     */
    public IloSilentDataListener(IloScenarioView view) {
        this(view, null);
    }

    /**
     * The view is dereferenced only after a listener check passes, so a null view fails on the
     * first event that reaches a set listener.
     */
    public IloSilentDataListener(IloScenarioView view, IloDataListener listener) {
        _listener = listener;
        if (listener instanceof IloDataEventListener) {
            _deListener = (IloDataEventListener)listener;
        }
        _view = view;
    }

    public IloDataListener getListener() {
        return _listener;
    }

    /**
     * Updates both fields together. Setting _listener alone would leave composite and data-changed
     * events going to the previous listener.
     */
    public void setListener(IloDataListener listener) {
        _listener = listener;
        _deListener = (listener instanceof IloDataEventListener) ? (IloDataEventListener)listener : null;
    }

    /**
     * isDisplayed is checked on each call, so a view hidden between notificationStart and
     * notificationEnd leaves the listener with a start and no matching end.
     */
    public void notificationEnd() {
        if (_listener != null && _view.isDisplayed()) {
            _listener.notificationEnd();
        }
    }

    public void notificationStart() {
        if (_listener != null && _view.isDisplayed()) {
            _listener.notificationStart();
        }
    }

    public void rowAdded(IloAddRowEvent evt) {
        if (_listener != null && _view.isDisplayed()) {
            _listener.rowAdded(evt);
        }
    }

    public void rowRemoved(IloDeleteRowEvent evt) {
        if (_listener != null && _view.isDisplayed()) {
            _listener.rowRemoved(evt);
        }
    }

    public void tableChanged(IloTableChangeEvent evt) {
        if (_listener != null && _view.isDisplayed()) {
            _listener.tableChanged(evt);
        }
    }

    public void valueChanged(IloValueChangeEvent evt) {
        if (_listener != null && _view.isDisplayed()) {
            _listener.valueChanged(evt);
        }
    }

    public void compositeStart(IloCompositeEvent evt) {
        // instanceof is false for null, so this test also skips a null _deListener.
        if (_deListener instanceof IloDataEventListener && _view.isDisplayed()) {
            _deListener.compositeStart(evt);
        }
    }

    public void compositeEnd(IloCompositeEvent evt) {
        if (_deListener instanceof IloDataEventListener && _view.isDisplayed()) {
            _deListener.compositeEnd(evt);
        }
    }

    public void dataChanged(IloDataEvent evt) {
        if (_deListener instanceof IloDataEventListener && _view.isDisplayed()) {
            _deListener.dataChanged(evt);
        }
    }
}
