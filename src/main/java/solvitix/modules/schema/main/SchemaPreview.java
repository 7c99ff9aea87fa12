/*
 * Displays one schema of a project at a time in a scrollable card panel under a coloured title bar
 * with a close icon, and mirrors that schema's active element as this selector's single selection.
 * startEditing builds one scroll pane per schema and caches it as a card named by the holder's
 * identifier, then listens to the schema. If the schema is not loaded yet, it asks the project to
 * open it, and schemaOpened calls startEditing again once that schema arrives for the current
 * holder. schemaClosed drops the cached card and the listener. Schema focus changes flow into
 * setSelectedItem, which scrolls the element into view and activates it.
 */
package solvitix.modules.schema.main;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import solvitix.modules.schema.gui.JActionIcon;
import solvitix.modules.schema.project.DefaultSchemaProject;
import solvitix.modules.schema.project.ProjectListener;
import solvitix.modules.schema.project.SchemaHolder;

import palio.application.util.CommonsLanguage;

import torn.dynamic.MethodInvocation;
import torn.gui.ExtendedAction;
import torn.omea.gui.editors.Editor;
import torn.omea.gui.models.ObjectTransferModel;
import torn.omea.gui.selectors.AbstractSelector;
import torn.omea.gui.selectors.SelectorPopupHandler;
import torn.schema.Element;
import torn.schema.Schema;
import torn.schema.event.SchemaListener;
import torn.schema.util.DefaultSchema;
import torn.schema.util.InteractionMode;
import torn.util.Property;
import torn.util.ResourceManager;
import torn.util.VetoException;

public class SchemaPreview extends AbstractSelector implements Editor, ProjectListener, SchemaListener
{
    /**
     * Holds one scroll pane per schema already shown; a key here means its card is already in
     * desktopPanes, so startEditing adds no second card.
     */
    private final HashMap<DefaultSchema, JComponent> schemaToPane = new HashMap<DefaultSchema, JComponent>();

    /**
     * Null while nothing is shown; the close icon, schemaOpened and schemaStored act only when it
     * is set.
     */
    private SchemaHolder currentSchemaHolder = null;

    private static final Color
        DESKTOP_BAR_BACKGROUND = new Color(100, 130, 180),
        DESKTOP_BAR_FOREGROUND = Color.white;

    private final JLabel desktop_bar_title;

    private final JComponent
        desktop_bar;

    private final JComponent
        desktopPanes,
        desktop;

    private DefaultSchemaProject project;

    /**
     * Items that are not SchemaHolder are ignored. A loaded schema gets its card and listener only
     * on first display. For an unloaded schema the project is asked to open it; CardLayout ignores
     * a card name it does not know, so the previous card stays until schemaOpened calls this
     * method again.
     */
    public void startEditing(Object item)
    {
        if(!(item instanceof SchemaHolder))
            return;

        currentSchemaHolder = (SchemaHolder)item;

        DefaultSchema schema = (DefaultSchema) currentSchemaHolder.getSchema();

        if(schema != null)
        {
            if(!schemaToPane.containsKey(schema)){
                // The schema itself is the component wrapped by the scroll pane.
                JComponent pane = new JScrollPane(schema);

                desktopPanes.add(pane, currentSchemaHolder.getIdentifier());

                schema.addSchemaListener(this);

                schemaToPane.put(schema, pane);
            }
        }
        else
            project.startOpening(currentSchemaHolder);

        ((CardLayout)desktopPanes.getLayout()).show(desktopPanes, currentSchemaHolder.getIdentifier());

        desktop_bar_title.setText( currentSchemaHolder.toString() );

        desktop_bar.setVisible(true);
        desktopPanes.setVisible(true);
    }

    public ObjectTransferModel getTransferModel(){
	    return null;
    }

    /**
     * Only hides the bar and cards; cached panes and schema listeners stay registered for later
     * reuse.
     */
    public void stopEditing()
    {
        currentSchemaHolder = null;

        desktop_bar.setVisible(false);
        desktopPanes.setVisible(false);
    }

    public void cancelEditing() throws VetoException{
        stopEditing();
    }

    /**
     * The bar and cards start hidden until startEditing runs; registering as a project listener is
     * what delivers schemaOpened, schemaClosed and schemaStored.
     */
    public SchemaPreview(DefaultSchemaProject project, final MethodInvocation closeAction){
        this.project = project;

        desktop = new JPanel( new BorderLayout() );
        desktop.add( desktop_bar = createDesktopBar( desktop_bar_title = createDesktopBarTitle(), closeAction ), BorderLayout.NORTH );
        desktop.add( desktopPanes = new JPanel( new CardLayout() ), BorderLayout.CENTER );

        desktop_bar.setVisible(false);
        desktopPanes.setVisible(false);

        project.addProjectListener( this );
    }

    public JComponent getPane(){
        return desktop;
    }

    public JComponent getControl(){
        return desktop;
    }

    private static JLabel createDesktopBarTitle()
    {
        JLabel title = new JLabel();

        title.setForeground( DESKTOP_BAR_FOREGROUND );
        title.setBorder( new EmptyBorder(0,4,2,0) );

        return title;
    }

    private JPanel createDesktopBar(JLabel title, final MethodInvocation closeAction)
    {
        // The close icon hands the current holder to closeAction and does nothing when no holder
        // is shown.
        JComponent close = new JActionIcon(
                new ExtendedAction(
                            CommonsLanguage.getText("generics.close"),
                            new Property(Action.SMALL_ICON, ResourceManager.getIcon("main/close.gif"))
                        )
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if(currentSchemaHolder != null)
                            closeAction.invoke(currentSchemaHolder);
                    }
                }
        );

        JPanel pane = new JPanel(new BorderLayout());

        pane.setBackground( DESKTOP_BAR_BACKGROUND );

        pane.add( title, BorderLayout.WEST );
        pane.add( close, BorderLayout.EAST );

        pane.setVisible(false);

        return pane;
    }

    // Schema Listener implementation
    public void elementAdded(Schema schema, Element element)
    {
    }

    /**
     * Clears the selection only when the removed element is the selected one, and reports the old
     * element to selection listeners.
     */
    public void elementRemoved(Schema schema, Element element)
    {
        if(element == currentElement){
            Object oldItem = currentElement;

            currentElement = null;

            fireSelectedObjectChanged(oldItem, currentElement);
        }
    }

    /**
     * Keeps the selection equal to the schema's active element.
     */
    public void focusChanged(Schema schema){
        setSelectedItem( schema.getActiveElement() );
    }

    public void selectionChanged(Schema schema, Element element)
    {

    }

    public void interactionModeChanged(Schema schema, InteractionMode before, InteractionMode after)
    {
    }

    public void schemaOpened(Schema schema)
    {
        if(currentSchemaHolder != null && schema == currentSchemaHolder.getSchema())
            startEditing(currentSchemaHolder);
    }

    /**
     * Removes the cached card, if one exists, so a reopened schema gets a fresh pane in
     * startEditing.
     */
    public void schemaClosed(Schema schema)
    {
        JComponent pane = schemaToPane.remove(schema);

        if(pane != null)
            desktopPanes.remove(pane);

        schema.removeSchemaListener(this);
    }

    /**
     * Refreshes the bar title from the holder's text after the shown schema is stored.
     */
    public void schemaStored(Schema schema){
        if(currentSchemaHolder != null && schema == currentSchemaHolder.getSchema())
            desktop_bar_title.setText(currentSchemaHolder.toString());
    }


    // Selector implementation
    Element currentElement = null;

    public Object getSelectedItem()
    {
        return currentElement;
    }

    /**
     * Returns early when the item is already selected, so repeated notifications fire nothing. A
     * non-null item must be an Element, or the cast fails. Listeners hear the change before the
     * element is activated in its schema.
     */
    public void setSelectedItem(Object item)
    {
        if(currentElement == item)
            return;

        Object oldItem = currentElement;

        currentElement = (Element)item;

        if(currentElement != null)
        {
            JComponent comp = currentElement.getComponent();
            // The rectangle is in the element's own coordinates; growing it by 50 on each side
            // leaves a margin, e.g. a 200x100 element becomes a 300x200 area starting at
            // (-50,-50).
            Rectangle bounds = new Rectangle( 0,0, comp.getWidth(), comp.getHeight() );

            bounds.grow(50, 50);

            comp.scrollRectToVisible(bounds);

            fireSelectedObjectChanged(oldItem, currentElement);

            ((DefaultSchema)currentElement.getSchema()).activateElement(currentElement);
        }
        else
            fireSelectedObjectChanged(oldItem, currentElement);
    }

    public Set getSelectedItems()
    {
        // The result has zero or one element, matching getSelectedItemCount.
        return currentElement != null ? Collections.singleton(currentElement):Collections.emptySet();
    }

    public int getSelectedItemCount()
    {
        return currentElement != null ? 1:0;
    }

    /**
     * Multiple selection is not supported, so this does nothing.
     */
    public void setSelectedItems(Collection items)
    {
    }

    public void setPopupHandler(SelectorPopupHandler popupHandler)
    {
    }
}
