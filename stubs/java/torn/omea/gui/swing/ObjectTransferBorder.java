// Stand-in for the maker's torn.omea.gui.swing.ObjectTransferBorder: a panel around a component whose border shows
// whether its models are still loading (the stand-in models never are).
package torn.omea.gui.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.models.ObjectTransferState;

public class ObjectTransferBorder extends JPanel {
    public static final Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

    private static final Border waitingBorder = BorderFactory.createLineBorder(Color.ORANGE, 2);

    public ObjectTransferBorder(Component component, ObjectTransferModel model) {
        super(new BorderLayout());
        add(component, BorderLayout.CENTER);
        setBorder(model.getObjectTransferState() == ObjectTransferState.READY ? emptyBorder : waitingBorder);
    }
}
