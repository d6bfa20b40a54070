package ilog.powerops.swing.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/**
 * The time chooser of the date editor dialog: a time typed in its spinner becomes the chooser's
 * time of day.
 */
class DateEditorTimeChooserTest {

	@Test
	void aTimeSetInTheSpinnerIsCopiedWhenNoTimeZoneIsSet() {
		DateEditorTimeChooser chooser = new DateEditorTimeChooser();
		JSpinner spinner = (JSpinner) chooser.getComponent(0);
		Calendar time = Calendar.getInstance();
		int hour = (time.get(Calendar.HOUR_OF_DAY) + 12) % 24;
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, 30);
		spinner.setValue(time.getTime());
		assertEquals(hour, chooser.getCalendar().get(Calendar.HOUR_OF_DAY));
		assertEquals(30, chooser.getCalendar().get(Calendar.MINUTE));
	}
}
