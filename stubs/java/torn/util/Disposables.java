// Stand-in for the maker's torn.util.Disposables: disposes what it holds, newest first.
package torn.util;

import java.util.ArrayList;
import java.util.List;

public class Disposables implements Disposable {
    private final List<Disposable> items = new ArrayList<Disposable>();

    public void add(Disposable disposable) {
        if (disposable != null)
            items.add(disposable);
    }

    public void disposeAll() {
        while (!items.isEmpty())
            items.remove(items.size() - 1).dispose();
    }

    public void dispose() {
        disposeAll();
    }
}
