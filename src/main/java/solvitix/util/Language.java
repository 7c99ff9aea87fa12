/*
 * Looks up program texts in the solvitix/util/language bundle and fills in their {0}-style
 * arguments.
 */
package solvitix.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the program, read from solvitix/util/language.properties.
 */
public class Language
{
	private static final ResourceBundle bundle = ResourceBundle.getBundle("solvitix/util/language");

	public static String getText(String key, Object... args)
	{
		String text;
		try {
			text = bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back as the key itself, so a gap in the bundle shows up as text
			// instead of an error.
			return key;
		}
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}
}
