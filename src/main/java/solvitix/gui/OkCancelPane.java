/*
 * Wraps an ActionPane in a dialog pane with OK and Cancel buttons; OK is enabled only while
 * validateFields returns null. A revalidation listener keeps that state current, and subclasses
 * can suspend it with setOkButtonUpdaterEnabled. OK validates again and runs executeAction; only
 * when that returns true is a positive result stored and the window disposed. Cancel calls
 * cancelWindow and leaves getResult false.
 */
package solvitix.gui;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

import palio.application.util.CommonsLanguage;

public class OkCancelPane extends DesignerPane
{
  private final JButton okButton = new JButton(CommonsLanguage.getText("generics.ok"));
  private boolean okButtonUpdaterEnabled = true;
  private final boolean[] result = {false};
  private final ActionPane actionPane;

  public OkCancelPane(String title, ActionPane actionPane)
  {
    super(title);
    this.actionPane = actionPane;
    actionPane.addValidationListener(new ActionPane.FormRevalidationListener()
      {
        public void formRevalidated(ActionPane form, Object validated)
        {
          if (!okButtonUpdaterEnabled)
            return;
          boolean shouldEnable = actionPane.validateFields() == null;
          if (shouldEnable != okButton.isEnabled())
            okButton.setEnabled(shouldEnable);
        }
      });
  }

  public void preparePane()
  {
    actionPane.preparePane();
    // The layout is built once; later calls only prepare the action pane again.
    if (getComponentCount() == 0)
    {
      Insets dialogInsets = Borders.DIALOG_BORDER.getBorderInsets(this);
      setLayout(new BorderLayout(dialogInsets.right, dialogInsets.bottom));
      add(actionPane, BorderLayout.CENTER);
      JComponent buttonPane = createButtonPane();
      if (buttonPane != null)
        add(buttonPane, BorderLayout.SOUTH);
    }
  }

  protected JComponent createButtonPane()
  {
    okButton.setEnabled(actionPane.validateFields() == null);

    class Listener implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
        if (e.getSource() == okButton)
          onOK();
        else
          cancelWindow();
      }
    }
    ;
    ActionListener listener = new Listener();
    okButton.addActionListener(listener);
    JButton cancelButton = new JButton(CommonsLanguage.getText("generics.cancel"));
    cancelButton.addActionListener(listener);
    // getRootPane must already be available here, so the pane has to sit in a root pane before the
    // buttons are created.
    getRootPane().setDefaultButton(okButton);
    return ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
  }

  public boolean getResult()
  {
    return result[0];
  }

  private void onOK()
  {
    // Validation runs again because the button may have stayed enabled while updates were
    // suspended.
    if (actionPane.validateFields() == null && actionPane.executeAction())
    {
      result[0] = true;
      disposeWindow();
    }
  }

  protected void setOkButtonUpdaterEnabled(boolean enabled)
  {
    this.okButtonUpdaterEnabled = enabled;
    // Revalidations skipped while updates were suspended are caught up here.
    if (enabled)
      okButton.setEnabled(actionPane.validateFields() == null);
  }
}
