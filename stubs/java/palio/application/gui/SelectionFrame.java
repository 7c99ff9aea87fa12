// Stand-in for the maker's palio.application.gui.SelectionFrame: a frame around a selector (given by the subclass);
// a double click or OK hands the selected object to the selection delegate and hides the frame.
package palio.application.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.jgoodies.forms.factories.ButtonBarFactory;

import torn.delegate.SelectionDelegate;
import torn.omea.gui.selectors.Selector;

public class SelectionFrame extends CommonFrame {
    private Selector selector;
    private SelectionDelegate selectionDelegate;

    protected SelectionFrame(String title) {
        super(title);
    }

    protected void setSelector(Selector selector) {
        this.selector = selector;
        selector.getControl().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && getSelectedObject() != null)
                    ok();
            }
        });
        JButton ok = createOkButton();
        JPanel pane = new JPanel(new BorderLayout(0, 6));
        pane.setBorder(SharedBorders.empty6Pixels);
        pane.add(selector.getPane(), BorderLayout.CENTER);
        pane.add(ButtonBarFactory.buildOKCancelBar(ok, createCloseButton()), BorderLayout.SOUTH);
        pane.setPreferredSize(new Dimension(360, 440));
        setContentPane(pane);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    public void setSelectionDelegate(SelectionDelegate delegate) {
        selectionDelegate = delegate;
    }

    public void setSelectedObject(Object object) {
        if (selector != null)
            selector.setSelectedItem(object);
    }

    public Object getSelectedObject() {
        return selector == null ? null : selector.getSelectedItem();
    }

    public void ok() {
        Object selected = getSelectedObject();
        close();
        if (selected != null && selectionDelegate != null)
            selectionDelegate.objectSelected(selected);
    }
}
