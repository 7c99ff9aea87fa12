/*
 * Registers the "pages" navigator type with a fixed page icon, plus actions to make a page the
 * session default, to jump to a page's header or body in a selector, and to create or edit pages.
 * Page fields come from createForm. CreatePageWithObjectAction merges them with Objects.createForm
 * in one dialog, then creates the body object and the page from the same form values, committing
 * the object before the page that references it.
 */
package solvitix.types.palio;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import solvitix.gui.actions.FormBasedAction;
import solvitix.navigator.actions.CreateOmeaByFormAction;
import solvitix.navigator.actions.EditOmeaByFormAction;
import solvitix.project.Session;
import solvitix.types.palio.extra.NavigatorElementPresentation;
import solvitix.types.util.DisplayShortCodeConfiguration;
import solvitix.util.Language;
import solvitix.util.Shared;

import palio.application.util.BOLikeContext;
import palio.application.util.DataTransfer;
import palio.application.util.Messages;

import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.std.SimplePool;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.gui.selectors.Selector;
import torn.util.Property;
import torn.util.ResourceManager;

public class Pages extends PalioType
{
    public Pages(PalioEnvironment env) { super(env, "pages"); }
    public Icon getIcon() { return ResourceManager.getIcon("cool/page.png"); }
    
    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) { return new NavigatorElementPresentation(environment(), this, ResourceManager.getIcon("cool/page.png"), DisplayShortCodeConfiguration.codeFunction(this, tree)); }


    /**
     * Enabled only when setItem gets a SimplePool.Id, since actionPerformed reads the item's key
     * as a Long page id for the session.
     */
    public class SetAsDefaultPage extends AbstractAction
    {
        private OmeaObjectId item;
        
        public void setItem(OmeaObjectId item)
        {
            this.item = item;
            setEnabled(item instanceof SimplePool.Id);
        }

        public SetAsDefaultPage()
        {
            putValue("SmallIcon", ResourceManager.getIcon("cool/pages.png"));
        }

        public void actionPerformed(ActionEvent e)
        {
            final Long defaultPageId = (Long) item.getKey();
            
            try
            {
                ((Session) environment().getSession()).setDefaultPageId(defaultPageId);
                // The confirmation is anchored to the source component when the event comes from
                // one; otherwise it has no parent.
                Messages.showInfoMessage(e.getSource() instanceof Component ? (Component) e.getSource() : null, Language.getText("pages.set-as-default-page.completed"));
            }
            catch (OmeaException ex)
            {
                Messages.showErrorMessage(ex);
            }
        }
    }
    
    
    /**
     * The header flag chooses whether the "header" or the "body" reference is followed.
     */
    public class GoToBodyOrHeaderAction extends AbstractAction
    {
        private OmeaObjectId item;
        private final Selector selector;
        private final boolean header;
        
        public void setItem(OmeaObjectId item)
        {
            this.item = item;
            
            OmeaObjectId target;
            
            try
            {
                // The action is enabled only when the reference resolves. A lookup error is shown
                // to the user and leaves the action disabled.
                target = context().get(item).getReference(header ? "header" : "body");
            }
            catch (OmeaException e)
            {
                Messages.showErrorMessage(e);
                target = null;
            }
            
            setEnabled(target != null);
        }

        public GoToBodyOrHeaderAction(Selector selector, boolean header)
        {
            this.selector = selector;
            this.header = header;
            
            putValue("SmallIcon", ResourceManager.getIcon("cool/objects.png"));
        }

        public void actionPerformed(ActionEvent e)
        {
            OmeaObjectId target;
            
            try
            {
                // The target is resolved again at click time, not cached from setItem, so it
                // reflects changes made in between.
                target = context().get(item).getReference(header ? "header" : "body");
            }
            catch (OmeaException ex)
            {
                Messages.showErrorMessage(ex);
                target = null;
            }
            
            if (target != null)
                selector.setSelectedItem(target);
        }
    }
    
    
    public class CreatePageAction extends CreateOmeaByFormAction
    {
        private OmeaObjectId parent;
        
        
        public CreatePageAction(Component parent) { super(Pages.this, parent, true, new Property("SmallIcon", ResourceManager.getIcon("cool/page.png"))); }

        public void setParent(OmeaObjectId parent) { this.parent = parent; }

        
        /**
         * Prepends "code." per ancestor, as in the object actions: with parent b under a, the code
         * field starts as "a.b.".
         */
        protected boolean setupFrame(StandardForm form) throws OmeaException
        {
            OmeaObjectId type = parent;
            
            StringBuffer buffer = new StringBuffer(256);
            OmeaObject object;
            
            while (type != null)
            {
                object = context().get(type);
                buffer.insert(0, '.').insert(0, object.getAttribute("code"));
                type = object.getReference("parent");
            }
            
            form.setField("code", buffer.toString());
            return true;
        }
        
        
        protected void createForm(StandardForm form) { Pages.this.createForm(form, false, false); }

        
        protected void performExtraAction(BOLikeContext context, OmeaObject object, StandardForm form) throws OmeaException
        {
            // The new page's "type" reference is the parent given to setParent, which may be null.
            object.setReference("type", parent);
        }
    }

    
    /**
     * A single dialog creates a new object and a page whose "body" reference points to it.
     */
    public class CreatePageWithObjectAction extends FormBasedAction
    {
        private OmeaObjectId parent;

        
        public CreatePageWithObjectAction(Component parent) { super(lang("creation-with-object"), lang("creation-with-object"), parent, true,
                                                                    new Property("SmallIcon", ResourceManager.getIcon("cool/page.png"))); }

        public void setParent(OmeaObjectId parent) { this.parent = parent; }

        
        protected boolean setupFrame(StandardForm form) throws OmeaException
        {
            OmeaObjectId type = parent;
            
            StringBuffer buffer = new StringBuffer(256);
            OmeaObject object;
            
            while (type != null)
            {
                object = context().get(type);
                buffer.insert(0, '.').insert(0, object.getAttribute("code"));
                type = object.getReference("parent");
            }
            
            form.setField("code", buffer.toString());
            // Defaults for the object part of the form: compression on, and the classic object
            // type when the environment offers it.
            form.setField("compression", Boolean.TRUE);
            
            if (environment().objectTypes.all().contains(ObjectTypes.jPalioClassicId))
                form.setField("object-type", ObjectTypes.jPalioClassicId);
            
            return true;
        }
        
        
        protected void createForm(StandardForm form)
        {
            // Name and code are added once here. The page part skips its own name, code and body
            // fields, and the object part skips name and code, so both records take the same name
            // and code.
            Shared.addNameAndCodeFields(form);
            form.addBevelHeader(lang("creation-with-object.page-details"));
            Pages.this.createForm(form, true, false);

            form.addBevelHeader(lang("creation-with-object.object-details"));
            environment().objects.createForm(form, Objects.SELECT_TYPE_AND_OPTIONS, true);
        }

        
        protected void performAction(StandardForm form) throws OmeaException
        {
            final BOLikeContext context = environment().sharedLocalContext();
            
            try
            {
                // The object is created first and committed, so its id is in place before the
                // page's "body" reference is set to it.
                OmeaObject newObject = context.newTransitoryObject(Queries.all(environment().objects.pool()));
                newObject.makePermanent();
                // The whole form is exported to each record, so fields present in both, such as
                // name and code, end up with the same values.
                DataTransfer.exportDataToObject(newObject, form);
                newObject.setReference("type", parent);
                
                context.commitChanges();

                OmeaObject newPage = context.newTransitoryObject(Queries.all(pool()));
                newPage.makePermanent();
                DataTransfer.exportDataToObject(newPage, form);
                newPage.setReference("type", parent);
                newPage.setReference("body", newObject.getId());
                
                context.commitChanges();
            }
            catch (OmeaException e)
            {
                // A failure in either step cancels the context's pending changes and rethrows the
                // exception to the caller.
                context.cancelChanges();
                throw e;
            }
        }
    }

 
    /**
     * skipNameCodeAndBodyFields leaves out the name, code and body fields for the combined dialog,
     * and readonly turns off editing of the whole form. The mime type and header choices draw from
     * "mime types" and "objects".
     */
    public void createForm(final StandardForm form, final boolean skipNameCodeAndBodyFields, boolean readonly)
    {
        if (!skipNameCodeAndBodyFields)
            Shared.addNameAndCodeFields(form);

        Shared.addChoiceField(environment(), form, "mimeType", Language.getText("mime-type.title"), "mime types", false);
        form.nextLine();

        Shared.addChoiceField(environment(), form, "header", Language.getText("pages.header"), "objects", false);
        form.nextLine();

        if (!skipNameCodeAndBodyFields)
        {
            Shared.addChoiceField(environment(), form, "body", Language.getText("pages.body"), "objects", false);
            form.nextLine();
        }

        form.addYesNoField("protected", Language.getText("pages.protected"));
        form.nextLine();

        form.addYesNoField("noChecksum", Language.getText("pages.noChecksum"));
        form.nextLine();

        form.addYesNoField("binary", Language.getText("pages.binary"));
        form.nextLine();
        
        form.addYesNoField("noRefresh", Language.getText("pages.noRefresh"));
        form.nextLine();
        
        form.addYesNoField("langCategoryCode", Language.getText("pages.langCategoryCode"));
        form.nextLine();

        form.setEditable(!readonly);
    }

    
    public class EditPageAction extends EditOmeaByFormAction
    {
        public EditPageAction(Component parent) { super(Pages.this, parent, true); }
        /**
         * Editing shows every page field, including body, and keeps the form editable.
         */
        protected void createForm(StandardForm form) { Pages.this.createForm(form, false, false); }
    }


}
