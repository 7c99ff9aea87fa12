package solvitix.util;

/**
 * Parts of dotted Palio codes.
 */
public class PalioUtils
{
	/** The part before the last dot, or an empty string. */
	public static String getPackage(String code)
	{
		int dot = code.lastIndexOf('.');
		return dot < 0 ? "" : code.substring(0, dot);
	}

	/** The part after the last dot. */
	public static String getName(String code)
	{
		return code.substring(code.lastIndexOf('.') + 1);
	}
}
