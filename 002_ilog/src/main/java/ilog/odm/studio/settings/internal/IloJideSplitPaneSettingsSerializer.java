/*
 * Saves a split pane's divider positions as fractions of its width or height, under keys
 * "divider0.percent", "divider1.percent" and so on, and restores them by scaling back to the
 * current size. Reading waits until the pane is displayable. Nothing is restored when the number
 * of stored values differs from the pane's current divider count.
 */
package ilog.odm.studio.settings.internal;

import com.jidesoft.swing.JideSplitPane;

import ilog.odm.studio.settings.IloSettings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;

/**
 * Serializes a <tt>Jide</tt> {@link JideSplitPane} component.
 */
public class IloJideSplitPaneSettingsSerializer extends IloJComponentSettingsSerializer<JideSplitPane> {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Corporation 2005,2012";

	public IloJideSplitPaneSettingsSerializer() {
		super("JideSplitPane");
	}

	@Override
	protected void readSettings(JideSplitPane split, IloSettings settings) {
		if (!split.isDisplayable()) {
			deferReadSettings(split, settings);
			return;
		}
		int availableSize = split.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? split.getWidth() : split.getHeight();

		List<Integer> fromSettings = new ArrayList<Integer>();
		// Reads consecutive keys until one is missing, which the -1 default signals. For example,
		// 0.25 and 0.6 on an 800-pixel pane give 200 and 480.
		for (int currentPosition = 0;; ++currentPosition) {
			double value = settings.getDouble(makeDividerKey(currentPosition), -1);
			if (value < 0)
				break;
			fromSettings.add((int) (value * availableSize));
		}

		int dividerCount = split.getPaneCount() - 1;
		if (fromSettings.size() != dividerCount)
			return;
		split.resetToPreferredSizes();

		int lastLocation = availableSize;
		// Places dividers from last to first, capping each at the next divider's location minus
		// this divider's size, so no divider passes the one after it.
		for (int i = dividerCount - 1; i >= 0; i--) {
			int location = fromSettings.get(i);
			location = Math.min(lastLocation - split.getDividerAt(i).getDividerSize(), location);
			split.setDividerLocation(i, location);
			lastLocation = split.getDividerLocation(i);
		}
	}

	@Override
	protected void writeSettings(JideSplitPane split, IloSettings settings) {
		int availableSize = split.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? split.getWidth() : split.getHeight();
		if (availableSize == 0)
			return;
		int dividerCount = split.getPaneCount() - 1;

		for (int i = 0; i < dividerCount; i++)
			settings.setDouble(makeDividerKey(i), Math.min(1.0, (double) split.getDividerLocation(i) / (double) availableSize));
		if (split.getPaneAt(0).getWidth() == 0)
			settings.setDouble(makeDividerKey(0), 0.0);
		if (split.getPaneAt(split.getPaneCount() - 1).getWidth() == 0)
			settings.setDouble(makeDividerKey(split.getPaneCount() - 2), 1.0);
	}

	private String makeDividerKey(int dividerIndex) {
		return "divider" + dividerIndex + ".percent";
	}
}
