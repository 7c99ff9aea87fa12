/*
 * Lets the user edit the shortcut for one action inside a theme's configuration element. A
 * ShortcutTextField captures the keystroke and reports clashes back through setDuplicateError,
 * which shows or clears a red, read-only message and refits the dialog's height. The clear button
 * empties the field and re-runs its check. On OK the field text is written into the theme's child
 * element for the action, after a yes/no confirmation if a clash is still shown.
 */
package solvitix.prefs.shortcut;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import solvitix.gui.OkCancelFormsPane;
import solvitix.util.Language;

import org.dom4j.Element;

import palio.application.config.Configuration;
import palio.application.util.Messages;

import torn.util.ResourceManager;

class ChangeShortcutPane extends OkCancelFormsPane
{
  private final ShortcutTextField shortcutField;
  private final JButton clearButton;
  private final JTextArea status;
  private final JScrollPane statusScrollPane;
  /**
   * Child of the theme named after the action, found or created by getChild; it stays null when
   * the theme passed in is null.
   */
  private final Configuration.Element element;

  ChangeShortcutPane(String title, Configuration.Element theme, String name)
  {
    super(title);
    shortcutField = new ShortcutTextField(this, 20, theme, name);
    status = new JTextArea();
    status.setFont(UIManager.getFont("TextField.font"));
    status.setForeground(Color.red);
    status.setBorder(null);
    status.setEditable(false);
    status.setLineWrap(true);
    status.setBackground(UIManager.getColor("Panel.background"));
    status.setWrapStyleWord(true);
    statusScrollPane = createShrinkingScrollPane(status, Integer.MAX_VALUE, 80);
    element = getChild(theme, name);
    clearButton = getClearButton(shortcutField);
  }

  public void setDuplicateError(String notUniqueKey)
  {
    // Depends on the pane sitting exactly three containers below the dialog window that gets
    // resized.
    Container parentDialog = getParent().getParent().getParent();
    if (notUniqueKey == null) {
      status.setText("");
      this.revalidate();
      // Keeps the current width but adopts the preferred height, so the dialog grows when a
      // message appears and shrinks when it is cleared.
      parentDialog.setSize(parentDialog.getSize().width,
          parentDialog.getPreferredSize().height);
    } else {
      status.setText(Language.getText("shortcuts.shortcut-already-used", notUniqueKey));
      this.revalidate();
      parentDialog.setSize(parentDialog.getSize().width,
          parentDialog.getPreferredSize().height);
    }
  }

  private JButton getClearButton(final ShortcutTextField textField)
  {
    JButton b = new JButton(ResourceManager.getIcon("small/delete_small.png"));
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Re-running the check after emptying the field lets the field refresh the duplicate
        // message for the empty value.
        textField.setText("");
        textField.checkShortcut();
      }
    });
    b.setToolTipText(Language.getText("shortcuts.set-parent-shortcut"));
    return b;
  }

  protected DefaultFormBuilder defineLayout()
  {
    // Five columns: label, gap, field, gap and clear button; the status area on the next row spans
    // all five.
    DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("left:p:grow, 10px, left:p:grow, 10px, l:p", ""));
    builder.append(new JLabel(Language.getText("shortcuts.shortcut")));
    builder.append(shortcutField);
    builder.append(clearButton);
    builder.nextLine();
    builder.append(statusScrollPane, 5);
    return builder;
  }

  private Configuration.Element getChild(Element element, String name)
  {
    if (element != null) {
      Configuration.Element child = (Configuration.Element) element.element(name);
      if (child != null) {
        return child;
      } else {
        // A missing child is added to the theme, so onOK has an element to write to whenever the
        // theme was non-null.
        return (Configuration.Element) element.addElement(name);
      }
    }
    return null;
  }

  protected void onOK()
  {
    // A non-empty status means a clash is still reported; answering No returns early, so nothing
    // is stored and the base OK handling is skipped.
    if (status.getText().length() > 0) {
      if (Messages.showOptionDialog(this, Language.getText("shortcuts.duplicated-shortcut-do-you-want-to-continue"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.NO_OPTION) {
        return;
      }
    }
    // An empty field stores empty text rather than removing the element.
    element.setText(shortcutField.getText());
    super.onOK();
  }
}
