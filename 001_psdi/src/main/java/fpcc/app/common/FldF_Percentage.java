/*
 * Sets this field once, at construction, to ACT/EST×100 as text. The value is "0.00" unless both
 * ACT and EST are positive.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 功能描述：虚拟字段F_PERCENTAGE
 */
public class FldF_Percentage extends MboValueAdapter {
	public FldF_Percentage(MboValue mbv) {
		super(mbv);
		try {
			double act = getMboValue("ACT").getDouble();
			double est = getMboValue("EST").getDouble();
			if (est > 0 && act > 0) {
				double percent = act / est * 100;
				/*截取至小数点后两位，不做四舍五入*/
				String percentText = Double.toString(percent);
				// Truncates to two decimals without rounding. For example, ACT 2 and EST 3 give
				// 66.66666666666667, which becomes "66.66", while "50.0" stays unchanged.
				if(percentText.indexOf(".")>-1&&percentText.length()>(percentText.indexOf(".")+3)){
					percentText = percentText.substring(0,percentText.indexOf(".")+3);
				}
				mbv.setValue(percentText);
			} else {
				mbv.setValue("0.00");
			}
		} catch (MXException e) {
		} catch (RemoteException e) {
		}
	}
}
