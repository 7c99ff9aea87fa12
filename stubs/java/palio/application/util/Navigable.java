// Stand-in for the maker's palio.application.util.Navigable: a module that can show one of its items.
package palio.application.util;

public interface Navigable {
    void showItem(Object item);
}
