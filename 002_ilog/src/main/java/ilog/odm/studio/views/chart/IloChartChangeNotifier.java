/*
 * Merges bursts of chart change events into a single data-source regeneration: the first
 * stateChanged sets a flag and schedules regenerateDataSources through IloSwingHelper.invokeLater,
 * and later events are dropped until that task has run.
 */
package ilog.odm.studio.views.chart;

import ilog.odm.studio.views.IloCSSChartView;
import ilog.ui.utils.IloSwingHelper;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IloChartChangeNotifier
        implements
        ChangeListener {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    private final IloCSSChartView _view;
    private boolean isNotifyingChange = false;

    public IloChartChangeNotifier(IloCSSChartView view) {
        _view = view;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (isNotifyingChange) {
            return;
        }
        isNotifyingChange = true;
        IloSwingHelper.invokeLater(new Runnable() {

            @Override
            public void run() {
                _view.regenerateDataSources();
                // The flag is cleared only after regeneration, so changes that arrive while it
                // runs are ignored as well.
                isNotifyingChange = false;
            }

        }, "regenerateDataSources");
    }

}
