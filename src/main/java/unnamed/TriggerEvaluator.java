/*
 * Evaluates numeric and string comparisons for triggers, choosing the test by the operator's
 * ordinal position. It also owns a page cache built from the given callbacks and a concurrent
 * attribute map.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public class TriggerEvaluator
{
	public PageCache         engine;
	public final ConcurrentHashMap<String, Object> attributes = new ConcurrentHashMap<>();

	public TriggerEvaluator(PageCache.Callbacks notificationCallbacks)
	{
		this.engine = new PageCache(notificationCallbacks);
	}

	public final boolean compareNumbers(Number n1, Number n2, CacheKey.ComparisonOperator componentFactory)
	{
		// Both numbers are compared as doubles with the second value on the left. Ordinal 0 is
		// true when n2 > n1, 1 when n2 < n1, 2 when they are equal, 3 when they differ, 4 when n2
		// <= n1 and 5 when n2 >= n1. For example, n1 3 and n2 5 with ordinal 0 give true.
		double value1 = n1.doubleValue();
		double value2 = n2.doubleValue();
		int ordinal = componentFactory.ordinal();
		boolean z = true;
		if (ordinal != 0)
		{
			if (ordinal != 1)
			{
				if (ordinal != 2)
				{
					if (ordinal != 3)
					{
						if (ordinal != 4)
						{
							if (ordinal != 5)
							{
								// Ordinals 6 to 8 are logged as invalid for numbers; any other
								// ordinal returns false without logging.
								if (ordinal != 6 && ordinal != 7 && ordinal != 8)
								{
									return false;
								}
								Logger3.log(Logger3.LogLevel.ERROR, AppUtils.newStringBuilder("Attempted to use an invalid operator with a numeric value: ").append(componentFactory.toString()).toString(), null);
								return false;
							}
							if (!(value2 > value1) && value2 != value1)
							{
								z = false;
							}
							return z;
						}
						if (!(value2 < value1) && value2 != value1)
						{
							z = false;
						}
						return z;
					}
					if (value2 == value1)
					{
						z = false;
					}
					return z;
				}
				if (value2 != value1)
				{
					z = false;
				}
				return z;
			}
			if (!(value2 < value1))
			{
				z = false;
			}
			return z;
		}
		if (!(value2 > value1))
		{
			z = false;
		}
		return z;
	}

	public final boolean compareStrings(String s1, String s2, CacheKey.ComparisonOperator componentFactory)
	{
		// Only ordinals 2 (equal) and 3 (unequal) are accepted for strings; any other ordinal is
		// logged and gives false.
		int ordinal = componentFactory.ordinal();
		if (ordinal != 2)
		{
			boolean bool = true;
			if (ordinal != 3)
			{
				Logger3.log(Logger3.LogLevel.ERROR, AppUtils.newStringBuilder("Attempted to use an invalid operator for a string trigger comparison: ").append(componentFactory.toString()).toString(), null);
				return false;
			}
			if (s1.equals(s2)) {
				bool = false;
			}
			return bool;
		}
		if (s1.equals(s2) ) {
			return true;
		}
		return false;
	}
}
