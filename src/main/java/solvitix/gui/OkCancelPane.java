package solvitix.gui;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;

import palio.application.util.CommonsLanguage;

public class OkCancelPane extends DesignerPane
{
  private final JButton okButton = new JButton(CommonsLanguage.getText("generics.ok"));
  private boolean okButtonUpdaterEnabled = true;
  private final boolean[] result = {false};
  private final ActionPane forms;

  public OkCancelPane(String title, ActionPane forms)
  {
    super(title);
    this.forms = forms;
    forms.addValidationListener(new ActionPane.FormRevalidationListener()
      {
        public void formRevalidated(ActionPane form, Object validated)
        {
          if (!okButtonUpdaterEnabled)
            return;
          boolean shouldEnable = forms.validateFields() == null;
          if (shouldEnable != okButton.isEnabled())
            okButton.setEnabled(shouldEnable);
        }
      });
  }

  public void preparePane()
  {
    forms.preparePane();
    if (getComponentCount() == 0)
    {
      Border dialogBorder = Borders.DIALOG_BORDER;
      Insets dialogInsets = dialogBorder.getBorderInsets(this);
      setLayout(new BorderLayout(dialogInsets.right, dialogInsets.bottom));
      add(forms, BorderLayout.CENTER);
      JComponent buttonPane = createButtonPane();
      if (buttonPane != null)
        add(buttonPane, BorderLayout.SOUTH);
    }
  }

  protected JComponent createButtonPane()
  {
    okButton.setEnabled(forms.validateFields() == null);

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
    getRootPane().setDefaultButton(okButton);
    return ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
  }

  public boolean getResult()
  {
    return result[0];
  }

  private void onOK()
  {
    if (forms.validateFields() == null && forms.executeAction())
    {
      result[0] = true;
      disposeWindow();
    }
  }

  protected void setOkButtonUpdaterEnabled(boolean enabled)
  {
    this.okButtonUpdaterEnabled = enabled;
    if (enabled)
      okButton.setEnabled(forms.validateFields() == null);
  }
}
