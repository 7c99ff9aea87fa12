// Stand-in for the maker's torn.omea.gui.editors.Editor: a pane editing the item a selector gives it.
package torn.omea.gui.editors;

import java.awt.Component;

import torn.util.VetoException;

public interface Editor {
    Component getPane();

    void startEditing(Object item);

    void stopEditing();

    void cancelEditing() throws VetoException;
}
