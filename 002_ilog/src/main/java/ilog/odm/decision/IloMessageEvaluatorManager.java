/*
 * Combines several message parameter formatters into one. Formatters are kept in a list, and
 * formatValue asks them in turn until one returns a non-null value. The most recently registered
 * formatter is asked first, so a later registration takes over from earlier ones for any value
 * both can format.
 */
package ilog.odm.decision;

import ilog.odm.newDecision.IloMessageParameterFormatter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public class IloMessageEvaluatorManager
  implements IloMessageParameterFormatter {

    public IloMessageEvaluatorManager() {
    }

    public void registerEvaluator(IloMessageParameterFormatter e) {
        // addFirst puts the newest formatter at the head of the list, ahead of every earlier one.
        _evaluatorList.addFirst(e);
    }

    public Serializable formatValue(Object value) {
        Serializable retValue = null;
        Iterator<IloMessageParameterFormatter> iter = _evaluatorList.iterator();
        // Stops at the first non-null result. Returns null when the list is empty or every
        // formatter declines the value.
        while (iter.hasNext() && (retValue == null)) {
            retValue = iter.next().formatValue(value);
        }
        return retValue;
    }

    private LinkedList<IloMessageParameterFormatter> _evaluatorList = new LinkedList<IloMessageParameterFormatter>();

    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";
}
