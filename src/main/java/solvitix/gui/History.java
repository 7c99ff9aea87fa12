/*
 * Keeps a bounded back/forward list of browsed objects with a current position, and offers Swing
 * actions to step through it. Moving is two-phase: moveBackward and moveForward record a requested
 * index and ask the BrowseRequestHandler to browse that entry. The position only moves when the
 * same object later comes back through add; any other object added is treated as a new visit. Each
 * change notifies the ChangeListeners, which keep the actions from createActions enabled
 * correctly. createHistory feeds the history from a Selector and drops objects deleted in
 * committed transactions.
 */
package solvitix.gui;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solvitix.editor.BrowseRequestHandler;
import solvitix.gui.actions.PreferencedGenericAction;
import solvitix.project.Session;

import torn.dynamic.MethodInvocation;
import torn.gui.EventDispatchers;
import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.transaction.TransactionNotice;
import torn.omea.gui.selectors.SelectedObjectListener;
import torn.omea.gui.selectors.Selector;
import torn.util.ListenerList;
import torn.util.Property;
import torn.util.ResourceManager;

public class History
{
  private final BrowseRequestHandler browseRequestHandler;
  /**
   * Visited items, oldest first; currentItem is the index of the shown entry or -1 when empty,
   * requestedItem the index a pending move asked to browse or -1.
   */
  private final ArrayList items = new ArrayList();
  private int maxItems;
  private int currentItem = -1;
  private int requestedItem = -1;

  public History(BrowseRequestHandler browseRequestHandler)
  {
    this(browseRequestHandler, 20);
  }

  public History(BrowseRequestHandler browseRequestHandler, int maxItems)
  {
    this.browseRequestHandler = browseRequestHandler;
    this.maxItems = maxItems;
  }

  /**
   * Lowering the limit does not trim existing entries; add removes at most one oldest entry per
   * call.
   */
  public void setMaxItems(int maxItems)
  {
    this.maxItems = maxItems;
  }

  public int getMaxItems()
  {
    return this.maxItems;
  }

  public void add(Object item)
  {
    // Item must not be null; re-adding the shown item changes nothing, so repeated selections of
    // one object make no duplicate entries.
    if (item.equals(current()))
      return;
    // A match with the pending request confirms a moveBackward or moveForward: only the position
    // changes and entries ahead of it stay.
    if (requestedItem != -1 && items.get(requestedItem).equals(item))
    {
      currentItem = requestedItem;
      requestedItem = -1;
      fireStateChanged();
    }
    else
    {
      // A new visit drops everything after the current position, e.g. [A,B,C,D] at index 1 plus E
      // gives [A,B,E] at index 2.
      for (int i = items.size() - 1; i > currentItem; i--)
        items.remove(i);
      // At the limit the oldest entry goes, e.g. maxItems 3 with [A,B,C] plus D gives [B,C,D];
      // currentItem is set again just below.
      if (items.size() >= maxItems)
        items.remove(0);
      items.add(item);
      currentItem = items.size() - 1;
      requestedItem = -1;
      fireStateChanged();
    }
  }

  public void clear()
  {
    if (items.size() > 0)
    {
      items.clear();
      currentItem = -1;
      requestedItem = -1;
      fireStateChanged();
    }
  }

  public void remove(Object item)
  {
    boolean changed = false;
    for (int i = items.size() - 1; i >= 0; i--)
    {
      if (items.get(i).equals(item))
      {
        // Entries at or before the position shift it down; at index 0 it stays 0 so it lands on
        // the next entry, unless this is the last item, giving -1. E.g. [A,B,A] at 2, removing A
        // gives [B] at 0.
        if (i <= currentItem && (currentItem > 0 || items.size() == 1))
          currentItem--;
        items.remove(i);
        // Indices may have shifted, so any pending request is dropped.
        requestedItem = -1;
        changed = true;
      }
    }
    if (changed)
      fireStateChanged();
  }

  public boolean canMoveBackward()
  {
    return currentItem > 0;
  }

  public boolean canMoveForward()
  {
    return currentItem + 1 < items.size();
  }

  public void moveBackward()
  {
    if (!canMoveBackward())
      throw new IllegalStateException();
    // The position is left as it is here; add applies it once browsing reports the same object.
    requestedItem = currentItem - 1;
    browseRequestHandler.browse("object", items.get(requestedItem), null);
  }

  public void moveForward()
  {
    if (!canMoveForward())
      throw new IllegalStateException();
    requestedItem = currentItem + 1;
    browseRequestHandler.browse("object", items.get(requestedItem), null);
  }

  public Object current()
  {
    return currentItem == -1 ? null : items.get(currentItem);
  }

  private ListenerList listenerList = new ListenerList();

  public void addChangeListener(ChangeListener l)
  {
    listenerList.add(l, ChangeListener.class);
  }

  public void removeChangeListener(ChangeListener l)
  {
    listenerList.remove(l, ChangeListener.class);
  }

  private void fireStateChanged()
  {
    listenerList.dispatchEvent(EventDispatchers.changeEventDispatcher, ChangeListener.class, new ChangeEvent(this));
  }

  public Action[] createActions()
  {
    // MethodInvocation refers to moveBackward and moveForward by name as strings, so those names
    // must stay in step with the methods.
    final Action action_historyBackward = new PreferencedGenericAction("generics.previous", new Property("SmallIcon", ResourceManager.getIcon("small/left.png")), new Property("SmallIconDisabled", ResourceManager.getIcon("small/left-gray.png")), new MethodInvocation(this, "moveBackward"));

    final Action action_historyForward = new PreferencedGenericAction("generics.next", new Property("SmallIcon", ResourceManager.getIcon("small/right.png")), new Property("SmallIconDisabled", ResourceManager.getIcon("small/right-gray.png")), new MethodInvocation(this, "moveForward"));

    // Initial state is set directly because the listener only reacts to later changes.
    action_historyBackward.setEnabled(canMoveBackward());
    action_historyForward.setEnabled(canMoveForward());
    addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          action_historyBackward.setEnabled(canMoveBackward());
          action_historyForward.setEnabled(canMoveForward());
        }
      }
      );
    return new Action[]
    {action_historyBackward, action_historyForward};
  }

  /**
   *  Creates a history wired to the given Selector.
   *  Whenever an object id is selected there, the browsing history is updated;
   *  objects deleted in committed transactions are removed from it.
   */
  public static History createHistory(final Session project, final Selector selector, final BrowseRequestHandler browseRequestHandler)
  {
    final History history = new History(browseRequestHandler);

    // lastItem skips a repeat event for the identical id object; the context listener is
    // registered once, on the first id added.
    class HistoryHandler implements SelectedObjectListener, ContextListener
    {
      Object lastItem = null;
      boolean listeningTo;

      public void selectedObjectChanged(Object previous, Object next)
      {
        Object item = selector.getSelectedItem();
        // Only OmeaObjectId selections enter the history; anything else is ignored.
        if (item instanceof OmeaObjectId && item != lastItem)
        {
          history.add(item);
          lastItem = item;
          if (!listeningTo)
          {
            listeningTo = true;
            project.palio().context().addContextListener(this);
          }
        }
      }

      public void contextOpened()
      {
      }

      public void contextClosed()
      {
      }

      /**
       * Deleted objects are removed so back and forward cannot step to them.
       */
      public void transactionCommited(TransactionNotice notice)
      {
        Iterator iterator = notice.getDeletedObjects().iterator();
        while (iterator.hasNext())
          history.remove(iterator.next());
      }
    }
    ;
    selector.addObjectSelectionListener(new HistoryHandler());
    return history;
  }
}
