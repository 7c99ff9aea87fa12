// Stand-in for the maker's palio.application.util.CommonsLanguage: the texts shared by the maker's applications.
package palio.application.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CommonsLanguage {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("palio/application/util/commons");

    public static String getText(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
