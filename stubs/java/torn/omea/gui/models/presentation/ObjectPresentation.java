// Stand-in for the maker's torn.omea.gui.models.presentation.ObjectPresentation: how objects are shown.
package torn.omea.gui.models.presentation;

import java.awt.Color;

import javax.swing.Icon;

import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.ResultUnavailableException;

public interface ObjectPresentation<T> extends ObjectChangesModel, ObjectTransferModel {
    String getTitle(T object) throws ResultUnavailableException;

    Icon getIcon(T object) throws ResultUnavailableException;

    Icon getFlag(T object) throws ResultUnavailableException;

    String getHint(T object) throws ResultUnavailableException;

    String getInfo(T object) throws ResultUnavailableException;

    // bit 0: bold
    default int getStyle(T object) throws ResultUnavailableException {
        return 0;
    }

    default Color getColor(T object) throws ResultUnavailableException {
        return null;
    }
}
