/*
 * Stand-in for the maintenance host's decimal arithmetic on doubles: each result is computed in
 * decimal (so 0.1 + 0.2 is 0.3), quotients to 10 places.
 */
package psdi.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MXMath
{
	public static double add(double a, double b)
	{
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double subtract(double a, double b)
	{
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double multiply(double a, double b)
	{
		return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double divide(double a, double b)
	{
		return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 10, RoundingMode.HALF_UP).doubleValue();
	}

	public static int compareTo(double a, double b)
	{
		return BigDecimal.valueOf(a).compareTo(BigDecimal.valueOf(b));
	}
}
