/*
 * Swing actions whose accelerator is read from the shortcut preferences under a key and follows
 * later changes to those preferences. Each constructor looks up the keystroke for the key, passes
 * it to GenericAction as ACCELERATOR_KEY, and registers the action with the
 * ShortcutPreferencesManager instance. Constructors given a JComponent also register the key
 * binding on that component through Utils. Through ComponentPropertyChangeListener they replace
 * that binding whenever the accelerator changes. shortcutsChanged is the callback that puts the
 * new keystroke into the action.
 */
package solvitix.gui.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import solvitix.prefs.shortcut.ShortcutPreferenceChangeListener;
import solvitix.prefs.shortcut.ShortcutPreferencesManager;
import solvitix.util.Language;

import palio.application.util.Utils;

import torn.dynamic.MethodInvocation;
import torn.gui.GenericAction;
import torn.util.Function;
import torn.util.Property;

/**
 * Sets keystrokes from preferences
 */
public class PreferencedGenericAction extends GenericAction implements ShortcutPreferenceChangeListener
{
  private final String shortCutKey;

  public PreferencedGenericAction(String key, MethodInvocation invocation)
  {
    // The same key picks both the label from Language and the shortcut.
    super(Language.getText(key), new Property(Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance().getKeyStroke(key)), invocation);
    shortCutKey = key;
    ShortcutPreferencesManager.getInstance().addShortcutPreferenceChangeListener(this);
  }

  public PreferencedGenericAction(String key, Property property, Function function)
  {
    super(Language.getText(key), new Property(Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance().getKeyStroke(key)), property, function);
    shortCutKey = key;
    ShortcutPreferencesManager.getInstance().addShortcutPreferenceChangeListener(this);
  }

  public PreferencedGenericAction(String key, JComponent component, Function function)
  {
    super(Language.getText(key), new Property(Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance().getKeyStroke(key)), function);
    shortCutKey = key;
    ShortcutPreferencesManager.getInstance().addShortcutPreferenceChangeListener(this);
    
    // This keeps the component binding in step with the accelerator: when it changes, the binding
    // of the old keystroke is replaced.
    addPropertyChangeListener(new ComponentPropertyChangeListener(component, key));
    
    Utils.registerActionKeyBinding(component, key, this);
  }

  public PreferencedGenericAction(String name, String key, Property property, Property property2)
  {
    // Here the label is the given name, not a Language lookup; key serves only for the shortcut,
    // and no invocation is passed.
    super(name, new Property(Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance().getKeyStroke(key)), property, property2, null);
    shortCutKey = key;
    ShortcutPreferencesManager.getInstance().addShortcutPreferenceChangeListener(this);
  }

  public PreferencedGenericAction(String key, Property p1, Property p2, MethodInvocation m)
  {
    super(Language.getText(key), new Property(Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance().getKeyStroke(key)), p1, p2, m);
    shortCutKey = key;
    ShortcutPreferencesManager.getInstance().addShortcutPreferenceChangeListener(this);
  }

  public PreferencedGenericAction(String key, JComponent component, MethodInvocation m)
  {
    super(Language.getText(key), new Property(Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance().getKeyStroke(key)),m);
    shortCutKey = key;
    ShortcutPreferencesManager.getInstance().addShortcutPreferenceChangeListener(this);
    
    addPropertyChangeListener(new ComponentPropertyChangeListener(component, key));
    
    Utils.registerActionKeyBinding(component, key, this);
  }
  
  public PreferencedGenericAction(String key, JComponent component, Property p1, Property p2, MethodInvocation m)
  {
    super(Language.getText(key), new Property(Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance().getKeyStroke(key)), p1, p2, m);
    shortCutKey = key;
    ShortcutPreferencesManager.getInstance().addShortcutPreferenceChangeListener(this);
    
    addPropertyChangeListener(new ComponentPropertyChangeListener(component, key));
    
    Utils.registerActionKeyBinding(component, key, this);
  }
  
  private final class ComponentPropertyChangeListener implements PropertyChangeListener
  {
    private final JComponent component;
    private final String     key;

    private ComponentPropertyChangeListener(JComponent component, String key)
    {
      this.component = component;
      this.key       = key;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
      String propertyName = evt.getPropertyName();
      // Property names are compared by reference, so only events carrying the
      // Action.ACCELERATOR_KEY constant itself are handled.
      if (propertyName == Action.ACCELERATOR_KEY)
        Utils.replaceActionKeyBinding(component, (KeyStroke) evt.getOldValue(), key, PreferencedGenericAction.this);
    }
  }

  public void shortcutsChanged()
  {
    // A reference comparison: nothing is done when the manager returns the same keystroke object
    // already set.
    if (getValue(Action.ACCELERATOR_KEY) == ShortcutPreferencesManager.getInstance().getKeyStroke(shortCutKey))
      return;
    // Setting null first makes clearing the old keystroke and setting the new one two separate
    // changes, so each listener can drop the old binding before the new one is added.
    putValue(Action.ACCELERATOR_KEY, null);
    putValue(Action.ACCELERATOR_KEY, ShortcutPreferencesManager.getInstance().getKeyStroke(shortCutKey));
  }

}
