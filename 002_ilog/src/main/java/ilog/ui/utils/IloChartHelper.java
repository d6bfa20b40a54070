/*
 * Collects the charts in a component tree and disposes them later on the AWT event thread, and
 * binds keys on a chart so that the x axis scrolls or zooms. ScrollAction and ZoomAction each read
 * the x axis visible and data bounds and work out a new x interval clamped to the data range. They
 * apply it with chart.zoom, keeping the first y axis's visible range. Both actions cast the event
 * source to IlvChart, so they work only when bound on the chart itself.
 */
package ilog.ui.utils;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This class defines utility functions to ease the use of charts.
 */
public class IloChartHelper {
    static public final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private IloChartHelper() {
    }

    /**
     * Find all charts inside the specified component and call their dispose
     * method.
     * 
     * <p>The dispose calls are deferred to the AWT event thread using
     * EventQueue.invokeLater.
     * </p>
     * 
     * @param component 
     *            the component or container of components.
     */
    public static void disposeCharts(Component component) {
        // The list is filled at once on the caller's thread, but dispose runs later, so the charts
        // found are those present at call time.
        final List<IlvChart> charts = new ArrayList<IlvChart>();
        findCharts(charts, component);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Iterator<IlvChart> it = charts.iterator();
                while (it.hasNext()) {
                    it.next().dispose();
                }
            }
        });
    }

    /**
     * Once a chart is found its children are not searched. Children are visited from last to
     * first, so the list holds charts in reverse component order.
     */
    private static void findCharts(List<IlvChart> charts, Component component) {
        if (component instanceof IlvChart) {
            charts.add((IlvChart) component);
        } else if (component instanceof Container) {
            Container cont = (Container) component;
            int        i   = cont.getComponentCount();
            while (--i >= 0)
                findCharts(charts, cont.getComponent(i));
        }
    }

    /**
     * Install keyboard x-axis scroll and zoom on the chart.
     */
    public static void installKeyboardScrollAndZoom(IlvChart chart) {
        // WHEN_FOCUSED bindings fire only while the chart has keyboard focus. Any earlier bindings
        // for these keys are replaced.
        InputMap  inputMap = chart.getInputMap(JComponent.WHEN_FOCUSED);
        KeyStroke id       = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
        inputMap.put(id, "leftScroll");
        chart.getActionMap().put("leftScroll", new ScrollAction(true));
        id = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
        inputMap.put(id, "rightScroll");
        chart.getActionMap().put("rightScroll", new ScrollAction(false));
        id = KeyStroke.getKeyStroke(KeyEvent.VK_U, 0);
        inputMap.put(id, "unzoom");
        // The range is divided by the factor. With 0.8 the visible width grows by 1.25 times (zoom
        // out), and with 1.2 it shrinks to about 83 percent.
        chart.getActionMap().put("unzoom", new ZoomAction(.8));
        id = KeyStroke.getKeyStroke(KeyEvent.VK_Z, 0);
        inputMap.put(id, "zoom");
        chart.getActionMap().put("zoom", new ZoomAction(1.2));
    }

    // Keyboard action scrolling the x-axis left or right
    static class ScrollAction extends AbstractAction {

        private boolean _left;

        ScrollAction(boolean left) {
            _left = left;
        }

        public void actionPerformed(ActionEvent e) {
            translateX((IlvChart) e.getSource(), _left);
        }

        public void translateX(IlvChart chart, boolean left) {
            IlvChart    chart1 = chart;
            // Each step is one fifteenth of the visible width. For example, a visible range of
            // 0..150 gives a step of 10.
            double      decX   =
                (chart1.getXAxis().getVisibleMax() - chart1.getXAxis()
                                                           .getVisibleMin())
                / 15;
            double      iminx;
            double      imaxx;
            if (left) {
                iminx = Math.max(chart1.getXAxis().getVisibleMin() - decX, chart1.getXAxis()
                                                                                 .getDataMin());
                // The step is reset to the shift actually made after clamping, so both ends move
                // by the same amount. For example, with visible 5..155 and data minimum 0, the new
                // minimum is 0, the step becomes 5 and the new maximum is 150, so the width stays
                // 150.
                decX = chart1.getXAxis().getVisibleMin() - iminx;
                imaxx = Math.min(chart1.getXAxis().getDataMax(), chart1.getXAxis()
                                                                       .getVisibleMax() - decX);
            } else {
                imaxx = Math.min(chart1.getXAxis().getDataMax(), chart1.getXAxis()
                                                                       .getVisibleMax() + decX);
                // This mirrors the left case: the clamped shift of the maximum is applied to the
                // minimum.
                decX = imaxx - chart1.getXAxis().getVisibleMax();
                iminx = Math.max(chart1.getXAxis().getVisibleMin() + decX, chart1.getXAxis()
                                                                                 .getDataMin());
            }
            IlvDataWindow  dataWindow = new IlvDataWindow(iminx, imaxx, chart1.getYAxis(
                        0).getVisibleMin(), chart1.getYAxis(0).getVisibleMax());
            chart1.zoom(dataWindow, 0);
        }
    }

    // Keyboard action zooming the x-axis in or out
    static class ZoomAction extends AbstractAction {

        private double _zoom;

        ZoomAction(double zoom) {
            _zoom = zoom;
        }

        public void actionPerformed(ActionEvent e) {
            zoom((IlvChart) e.getSource(), _zoom);
        }

        public void zoom(IlvChart chart, double zoom) {
            IlvChart    chart1 = chart;
            // Get current center x value:
            double      x      =
                (chart1.getXAxis().getVisibleMax() + chart1.getXAxis()
                                                           .getVisibleMin()) / 2;
            // Compute the zoom range:
            double      range  =
                (chart1.getXAxis().getVisibleMax() - chart1.getXAxis()
                                                           .getVisibleMin())
                / zoom;
            // For example, with visible 0..100 and factor 1.2, the centre is 50 and the range is
            // about 83.3, giving about 8.3..91.7.
            double      imaxx  = x + range / 2;
            double      iminx  = x - range / 2;
            // Adjust if out of bounds:
            double      maxi   = chart1.getXAxis().getDataMax();
            // Overshooting the data maximum slides the window left and keeps its width.
            if (imaxx > maxi) {
                imaxx = maxi;
                iminx = maxi - range;
            }
            // If the window then falls below the data minimum, it is pinned there and capped at
            // the data maximum. It ends up narrower than the range only when the range is wider
            // than the data span.
            if (iminx < chart1.getXAxis().getDataMin()) {
                iminx = chart1.getXAxis().getDataMin();
                imaxx =
                    Math.min(iminx + range, maxi);
            }
            // Update the X-range of the data window:
            IlvDataWindow  dataWindow = new IlvDataWindow(iminx, imaxx, chart1.getYAxis(
                        0).getVisibleMin(), chart1.getYAxis(0).getVisibleMax());
            chart1.zoom(dataWindow, 0);
        }
    }
}
