package ilog.odm.studio.util.eval;

import ilog.views.util.swing.IlvSwingUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Decorates an inner {@link IloExpressionEvaluator} with an evaluator that 
 * transforms string values into multiline HTML text.
 * 
 * <p>The value computed by the inner evaluator is processed as follows:
 * <ul>
 * <li>If it is a String that contains "&lt;html&gt;", it is returned as is.</li>
 * <li>If it is another String, it is cut into lines and returned as
 * multiline HTML text.</li>
 * <li>If it is a String[], it is returned as multiline HTML text.</li>
 * <li>Otherwise, <code>null</code> is returned.</li>
 * </ul></p>
 * 
 * <p> This implementation uses a 
 * {@link IloCompoundExpressionEvaluator} which combines:
 * <ul>
 * <li> an HTMLMultilineExpressionEvaluator which returns an HTML text for multiple lines text.</li> 
 * <li> the inner evaluator that is a full featured evaluator capable of processing 
 * context-dependent expressions </li>
 * </ul></p>
 */
public class IloHTMLMultilineExpressionEvaluator extends
		IloCompoundExpressionEvaluator
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	public IloHTMLMultilineExpressionEvaluator(
           IloExpressionEvaluator innerEvaluator, int alignment)
	{
		// The inner evaluator runs first and the HTML evaluator formats its result.
		super(new HTMLMultilineExpressionEvaluator(alignment), innerEvaluator);
	}
	
	public IloHTMLMultilineExpressionEvaluator(
            IloExpressionEvaluator innerEvaluator)
	{
		// Lines are left-aligned by default.
		super(new HTMLMultilineExpressionEvaluator(JLabel.LEFT), innerEvaluator);
	}
	/**
	 * Cuts <code>buffer</code> into lines, using "\n" (optionally preceded
	 * by "\r") as line end separator.
	 * @param buffer the buffer to cut
	 * @return the string array representing every line.
	 */
	private static String[] cutLines(String buffer)
	{ 
		// get the lines of text
		int start = 0, index;
		// Example: "a\r\nb\n" gives ["a","b"] and "\n" gives [""]. A trailing empty segment is
		// dropped, so "" gives an empty array.
		List<String> lines = new ArrayList<String>();
		for (index = buffer.indexOf('\n', start); index >= 0; index =
		          buffer.indexOf('\n', start))
		{
			// When index equals start the line is empty, and this guard avoids reading the
			// previous line's '\n' or position -1.
			if (index != start && buffer.charAt(index - 1) == '\r')
			{
				lines.add(buffer.substring(start, index - 1));
			}
			else
				lines.add(buffer.substring(start, index));
			start = index + 1;
		}
		// add last segment
		if (start != buffer.length())
		{
			lines.add(buffer.substring(start));
		}
		return lines.toArray(new String[lines.size()]);
	}
	
	private static class  HTMLMultilineExpressionEvaluator implements IloExpressionEvaluator {
		
		/**
		 * Html marker
		 */
		private static final String HTML_MARKER = "<html>";
		private final int _alignment;

		/**
		 * @param alignment the alignment used to display multi line string values.
		 */
		private HTMLMultilineExpressionEvaluator(int alignment)
		{
			_alignment = alignment;
		}
		
		/**
		 * {@inheritDoc}
		 * @return an array of strings (one entry per line), or null if the
		 * expression does not contain any new line marker "\n". 
		 */
		public Object parseExpression(String expression,IloValueFormatter formatter)
		{
			// Only text with a "\n" is accepted.
			return expression.contains("\n") ? cutLines(expression) : null;
		}
		
		/**
		 * {@inheritDoc} If compiledExpr is a String containing "&lt;html&gt;", it
		 * is returned. If compiledExpr is another String, then it is split into lines using
		 * the new line marker.
		 * @return the expression as multi line HTML text.
		 */
		public Object evaluateExpression(Object compiledExp, Object context,IloValueFormatter formatter)
		{
			String[] lines;
			if(compiledExp instanceof String)
			{
				String expression = (String)compiledExp;
				// The match is case-sensitive, so "<HTML>" is still split into lines.
				if (expression.contains(HTML_MARKER))
				{
					return expression;
				}
				else lines = IloHTMLMultilineExpressionEvaluator.cutLines(expression);
			}
			else if(compiledExp instanceof String[])
			{
				lines = (String[])compiledExp;
			}
			else return null;
			
			// No lines, as for "", gives null rather than empty HTML.
			return lines.length>0 ? IlvSwingUtil.createMultiLineToolTipText(lines,_alignment) : null;
		}
	}

}
