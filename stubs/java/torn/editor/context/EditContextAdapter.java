// Stand-in for the maker's torn.editor.context.EditContextAdapter: what an edit context tells about its items.
package torn.editor.context;

public class EditContextAdapter {
    public void itemDeleted(EditContextEvent e) {
    }
}
