// Stand-in for the maker's torn.omea.utils.OmeaLogger: shows a model's loading state on a component (as its tool
// tip) while it is not ready; the stand-in models are always ready.
package torn.omea.utils;

import java.awt.Component;

import javax.swing.JComponent;

import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.ObjectTransferState;

public class OmeaLogger {
    public static void showTransferErrors(Component component, ObjectTransferModel model) {
        if (model.getObjectTransferState() != ObjectTransferState.READY && component instanceof JComponent)
            ((JComponent) component).setToolTipText(model.getObjectTransferState().toString());
    }
}
