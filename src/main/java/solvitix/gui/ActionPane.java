package solvitix.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import solvitix.util.AbstractDocumentListener;
import solvitix.util.Disposal;

/**
 * Pane for management through action wizard and control dialogs which support
 * validation. An implementation should implement at least a <code>validateFields()</code> and 
 * <code>executeAction()</code> methods.
 *
 * The easiest method of accomodating change listeners is <code>revalidateOnChange()</code>.
 * The method <code>hintLabel()</code> can be used to create a status bar at the bottom of
 * wizard steps.
 */
public class ActionPane extends DesignerPane {

    public ActionPane(String title) {
      super(title);
    }

    /**
     * Executed when the user activates this step's action button.
     *
     * @return <code>true</code> if the execution succeeded and
     * <code>false</code> otherwise.
     */
    public boolean executeAction() {
        // The default always reports success.
        return true;
    }

    /**
     * Validates the current contents of the pane's fields. The default 
     * implementation uses no data and returns null.
     *
     * @return a non-null object if the fields contain valid texts (for
     * example in a subclass object).
     */
    public Object validateFields() {
        // Returning null reports the fields as invalid to every revalidation listener.
        return null;
    }

    /**
     * Registers item listeners to the specified components and releases them
     * when the form is disposed. The listeners updates the form when an event
     * occurs.
     *
     * @param selector the selector which will cause other controls to be
     * revalidated.
     */
    protected void revalidateOnChange(ItemSelectable selector) {
        // The returned disposal detaches the shared revalidator when this pane is disposed, so the
        // selector stops revalidating it.
        addDisposal(Disposal.addItemListenerAndCreateDisposal(selector, formRevalidator));
    }

    /**
     * Registers document listeners to the text component and releases them when the
     * form is disposed.
     *
     * @param textComponent the text component to be listened to.
     */
    protected void revalidateOnChange(JTextComponent textComponent) {
        addDisposal(Disposal.addDocumentListenerAndCreateDisposal(textComponent.getDocument(), formRevalidator));
    }

    /**
     * Registers a revalidation listener which revalidates the form when
     * the other form changes its data.
     *
     * @param anotherForm the form that will cause this form to change when
     * its fields update.
     */
    protected void revalidateOnChange(ActionPane anotherForm) {
        addDisposal(Disposal.addFormRevalidationListenerAndCreateDisposal(anotherForm, formRevalidator));
    }

    /**
     * Listeners are notified in registration order. A listener added twice is notified twice, and
     * remove drops only one registration.
     */
    private final List<FormRevalidationListener> revalidationListeners = new LinkedList<>();

    public void addValidationListener(FormRevalidationListener listener) {
        revalidationListeners.add(listener);
    }

    public void removeValidationListener(FormRevalidationListener listener) {
        revalidationListeners.remove(listener);
    }

    /**
     * Called when the accompanying formpanel's state
     * changes.
     */
    public interface FormRevalidationListener {
        void formRevalidated(ActionPane form, Object validated);
    }

    /**
     * Every kind of change, whether an item, a document or another pane's revalidation, leads to
     * the same full revalidation.
     */
    public class FormRevalidator extends AbstractDocumentListener implements ItemListener, FormRevalidationListener {
      public void itemStateChanged(ItemEvent e) {revalidateForm();}
      protected void documentUpdate(DocumentEvent e) {revalidateForm();}
      public void formRevalidated(ActionPane form, Object validated) {revalidateForm();}
    }

    /**
     * One instance serves every source registered through revalidateOnChange.
     */
    private final FormRevalidator formRevalidator = new FormRevalidator();

    /**
     * Validates the fields and passes the result to all form revalidation
     * listeners.
     */
    public void revalidateForm() {
      // The fields are validated once per change, and the same result object goes to every
      // listener.
      Object validated = validateFields();
      // Listeners must not add or remove listeners from inside formRevalidated. The LinkedList
      // iterator fails fast with a ConcurrentModificationException.
      for (FormRevalidationListener listener : revalidationListeners) {
          listener.formRevalidated(this, validated);
      }
    }

    protected JScrollPane createScrollPane(Component inner, int width, int height) {
        JScrollPane scrollPane = new JScrollPane(inner);
        scrollPane.setPreferredSize(new Dimension(width, height));
        return scrollPane;
    }

    /**
     * Create a scroll pane which can shrink.
     *
     * @param inner component wraped inside the scroll pane
     * @param width avaiable width
     * @param height avaiable height
     * @return the created scroll pane
     */
    protected JScrollPane createShrinkingScrollPane(final Component inner, final int width, final int height) {
        final JScrollPane scrollPane = new JScrollPane(inner) {
            public Dimension getPreferredSize() {
                Dimension preferredSize = inner.getPreferredSize();
                // The size is the inner preferred size plus 8 in each direction, capped at the
                // given limits. For example, inner 300 by 500 with limits 400 by 400 gives 308 by
                // 400, so the pane shrinks to fit its content and only the height is cut.
                preferredSize.width += 8;
                preferredSize.height += 8;
                if (preferredSize.width >= width) {
                    preferredSize.width = width;
                }
                if (preferredSize.height >= height) {
                    preferredSize.height = height;
                }
                return preferredSize;
            }
        };
        // Setting the maximum to the cap keeps layouts that honour maximum sizes from stretching
        // the pane beyond the limits.
        scrollPane.setMaximumSize(new Dimension(width, height));
        inner.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // This relays out the parent so the recomputed preferred size takes effect. The
                // scroll pane must already sit in a container inside a window when the inner
                // component resizes, or these calls throw NullPointerException.
                scrollPane.getParent().validate();
                SwingUtilities.getWindowAncestor(scrollPane).repaint();
            }
        });
        return scrollPane;
    }

    protected JLabel hintLabel(String text, boolean statusBorder) {
        JLabel label = new JLabel(text);
        // Uses the text field font rather than the default label font.
        label.setFont(UIManager.getFont("TextField.font"));
        if (statusBorder) {
            label.setBorder(new EtchedBorder());
        }
        return label;
    }
}
