// Stand-in for the maker's torn.gui.frame.WindowPopupManager: named pools of windows made by factories, reused
// when they are not showing, and single reused windows.
package torn.gui.frame;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torn.dynamic.Factory;
import torn.util.Function;

public class WindowPopupManager {
    private static final Map<String, Factory> factories = new HashMap<String, Factory>();
    private static final Map<String, List<Window>> pools = new HashMap<String, List<Window>>();

    public static void registerWindowPool(String name, Factory factory) {
        factories.put(name, factory);
        pools.put(name, new ArrayList<Window>());
    }

    public static void unregisterWindowPool(String name) {
        factories.remove(name);
        List<Window> windows = pools.remove(name);
        if (windows != null)
            for (Window window : windows)
                window.dispose();
    }

    public static WindowPopupProxy poolWindows(final String name, final WindowPopupHandler handler) {
        return new WindowPopupProxy() {
            public Window popupWindow() {
                List<Window> windows = pools.get(name);
                if (windows == null)
                    throw new IllegalStateException("No window pool " + name);
                Window window = null;
                for (Window pooled : windows)
                    if (!pooled.isShowing())
                        window = pooled;
                if (window == null)
                    windows.add(window = (Window) factories.get(name).createObject());
                return show(window, handler);
            }
        };
    }

    public static WindowPopupProxy reuseOneWindow(final Factory factory) {
        return new WindowPopupProxy() {
            private Window window;

            public Window popupWindow() {
                if (window == null || !window.isDisplayable())
                    window = (Window) factory.createObject();
                return show(window, null);
            }
        };
    }

    public static Function invocation_createSingleWindow(Factory factory) {
        final WindowPopupProxy proxy = reuseOneWindow(factory);
        return new Function(0) {
            public Object invoke() {
                return proxy.popupWindow();
            }
        };
    }

    private static Window show(Window window, WindowPopupHandler handler) {
        if (handler != null)
            handler.prepareWindow(window);
        window.setVisible(true);
        window.toFront();
        return window;
    }
}
