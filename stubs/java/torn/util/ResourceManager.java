// Stand-in for the maker's torn.util.ResourceManager: icons are looked up on the class path under "icons/";
// art that is not shipped gives a blank 16x16 placeholder.
package torn.util;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceManager {
    private static final Map<String, Icon> icons = new HashMap<String, Icon>();

    public static synchronized Icon getIcon(String path) {
        Icon icon = icons.get(path);
        if (icon == null) {
            URL url = ResourceManager.class.getResource("/icons/" + path);
            icon = url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
            icons.put(path, icon);
        }
        return icon;
    }
}
