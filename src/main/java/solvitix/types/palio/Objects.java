/*
 * Registers the "objects" navigator type and supplies its tree presentation, its form-based create
 * and edit actions, and a compatibility-version field. The presentation picks each row's icon from
 * the object's "object-type" reference. Its flag shows whether the object is used as a page body
 * or a task object. Each create action first prefills the "code" field from the parent chain in
 * setupFrame, then builds its fields through the shared createForm with a selection mode, and
 * finally stores the parent as the new object's "type" reference in performExtraAction.
 * addCompatibilityField keeps a hidden numeric version field and a visible choice list in step
 * with each other.
 */
package solvitix.types.palio;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import solvitix.gui.UIModelElement;
import solvitix.navigator.actions.CreateOmeaByFormAction;
import solvitix.navigator.actions.EditOmeaByFormAction;
import solvitix.project.Session;
import solvitix.types.palio.extra.NavigatorElementPresentation;
import solvitix.types.util.DisplayShortCodeConfiguration;
import solvitix.util.Language;
import solvitix.util.PalioUtils;
import solvitix.util.Shared;

import palio.application.util.BOLikeContext;
import palio.application.util.CommonsLanguage;

import pl.com.torn.jpalio.util.VersionUtils;

import torn.gui.form.FieldValidators;
import torn.gui.form.FormAdapter;
import torn.gui.form.FormEvent;
import torn.gui.form.FormListener;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.transaction.TransactionNotice;
import torn.omea.gui.functions.AffinityFeature;
import torn.omea.gui.functions.ChoiceFunction;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.omea.utils.JavaUtils;
import torn.util.Property;
import torn.util.ResourceManager;

public class Objects extends PalioType
{
    
    /**
     * Selection modes read by createForm. SELECT_TYPE_AND_OPTIONS adds the object-type chooser
     * plus the compression and compatibility fields, and SELECT_ONLY_OPTIONS adds only the latter
     * two. SELECT_NOTHING adds none of them, and so does any other value, since createForm tests
     * only for 0 and 1.
     */
    public static final int SELECT_TYPE_AND_OPTIONS = 0;
    public static final int SELECT_ONLY_OPTIONS = 1;
    public static final int SELECT_NOTHING = 3;
    
    
    public Objects(PalioEnvironment env) { super(env, "objects"); }
    public Icon getIcon() { return ResourceManager.getIcon("small/objects.png"); }
    

    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree)
    {
        // The reference function is fetched once and captured by the anonymous presentation, so
        // each icon request resolves that object's "object-type" and maps it through
        // ObjectTypes.getIconForType.
        ObjectFunctionModel<OmeaObjectId, OmeaObjectId> objectTypeRef = reference("object-type");
        
        NavigatorElementPresentation presentation = new NavigatorElementPresentation(environment(), this, null, DisplayShortCodeConfiguration.codeFunction(this, tree))
        {
            public Icon getIcon(OmeaObjectId object) throws ResultUnavailableException
            {
                return ObjectTypes.getIconForType(objectTypeRef.getResult(object));
            }
        };
        
        // The nested ChoiceFunction is tested in order: the page icon if the object is among the
        // page bodies, else the task icon if it is among the task objects, else the empty icon. An
        // object that is in both sets shows the page icon.
        presentation.setFlag(new ChoiceFunction(new AffinityFeature(environment().pageBodies()), PalioEnvironment.icon_page,
                                                new ChoiceFunction(new AffinityFeature(environment().taskObjects()), PalioEnvironment.icon_task, PalioEnvironment.icon_empty)));
        
        return presentation;
    }

    
    public class CreateObjectAction extends CreateOmeaByFormAction
    {
        /**
         * Set through setParent before the form opens; when it is null the code prefix stays empty
         * and the "type" reference is set to null.
         */
        private OmeaObjectId parent;
        private OmeaObject lastCreatedObject = null;

        
        public CreateObjectAction(Component parent) { super(Objects.this, parent, false, new Property("SmallIcon", ObjectTypes.jPalioClassicIcon)); }
        public void setParent(OmeaObjectId parent) { this.parent = parent; }

        
        /**
         * Prepends "code." for each ancestor while walking up the "parent" references. Example:
         * parent b, whose parent is a with no parent, gives "b." and then "a.b.", so the user
         * starts typing after the trailing dot.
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
            // Setting "compatible" to null makes the updater from addCompatibilityField select the
            // current-server-version entry, because updateVisibleFields maps a null value to
            // compatibleCurrent.
            form.setField("compression", Boolean.TRUE);
            form.setField("compatible", null);
            
            // The classic type is preselected only when the environment actually offers it;
            // otherwise the notNull validator forces the user to choose.
            if (environment().objectTypes.all().contains(ObjectTypes.jPalioClassicId))
                form.setField("object-type", ObjectTypes.jPalioClassicId);
            
            return true;
        }
        
        
        protected void createForm(StandardForm form) { Objects.this.createForm(form, SELECT_TYPE_AND_OPTIONS, false); }

        
        protected void performExtraAction(BOLikeContext context, OmeaObject object, StandardForm form) throws OmeaException
        {
            object.setReference("type", parent);
            // Kept so callers can reach the object after the dialog; getLastCreatedObject returns
            // null until a creation has run.
            lastCreatedObject = object;
        }
        
        public OmeaObject getLastCreatedObject() { return lastCreatedObject; }
    }
    
    
    public class CreateGroovyClassAction extends CreateOmeaByFormAction
    {
        private OmeaObjectId parent;

        
        public CreateGroovyClassAction(Component parent) { super(Objects.this, parent, false, new Property("SmallIcon", ObjectTypes.groovyIcon)); }
        public void setParent(OmeaObjectId parent) { this.parent = parent; }

        
        protected boolean setupFrame(StandardForm form) throws OmeaException
        {
            OmeaObjectId type = parent;
            
            StringBuffer buffer = new StringBuffer(256);
            OmeaObject object;
            
            while (type != null)
            {
                // Same code-prefix walk as in CreateObjectAction; the Groovy form has no type or
                // option fields, so only the code is preset.
                object = context().get(type);
                buffer.insert(0, '.').insert(0, object.getAttribute("code"));
                type = object.getReference("parent");
            }
            
            form.setField("code", buffer.toString());
            
            return true;
        }
        
        
        protected void createForm(StandardForm form) { Objects.this.createForm(form, SELECT_NOTHING, false); }

        
        /**
         * Builds a class skeleton from the entered code, splitting it with PalioUtils.getPackage
         * and getName. The package line is written only when the package part is non-empty.
         */
        protected void performExtraAction(BOLikeContext context, OmeaObject object, StandardForm form) throws OmeaException
        {
            StringBuilder builder = new StringBuilder(256);
            
            String code = (String) form.getField("code");
            String packageName = PalioUtils.getPackage(code);
            
            if (!JavaUtils.isEmpty(packageName))
                builder.append("package ").append(packageName).append(";\n\n");

            builder.append("import palio.*;\n");
            builder.append("import palio.modules.*;\n");
            builder.append('\n');
            builder.append("public class ").append(PalioUtils.getName(code)).append(" {\n\n}");
            
            object.setReference("type", parent);
            object.setReference("object-type", ObjectTypes.groovyId);
            
            // The object is committed first and then re-read by id to follow its "tag" reference.
            // The generated source is written as the "content" attribute of that tagged object.
            context.commitChanges();
            context.getEditable(context.get(object.getId()).getReference("tag")).setAttribute("content", builder.toString());
        }
    }
    
    
    /**
     * Fixed choices besides the current-server entry. updateVisibleFields maps a stored value of
     * exactly 6007 to the first and any lower value to the second.
     */
    private static final UIModelElement<Long> compatible6007 = new UIModelElement<Long> (6007L, Language.getText("objects.compatible.6007"));
    private static final UIModelElement<Long> compatible1000 = new UIModelElement<Long> (1000L, Language.getText("objects.compatible.1000"));
    /**
     * Instance-level, so every call of addCompatibilityField on this type, and every context
     * reopen, replaces the entry the updaters compare against.
     */
    private UIModelElement<Long> compatibleCurrent = null;

    
    public void addCompatibilityField(final StandardForm form, final String slot)
    {
          // The session's server version string is decoded to an integer, which becomes the Long
          // stored for the "current" entry.
          final String currentServerVersionAsString = ((Session) environment().getSession()).getServerVersion();
          
          final int currentServerVersionAsInteger = VersionUtils.decodePalioVersion(currentServerVersionAsString);
          
          compatibleCurrent = new UIModelElement<Long> ((long) currentServerVersionAsInteger,
                                                        currentServerVersionAsString + " " + Language.getText("objects.compatible.current"));
          
          // The hidden field under slot holds the Long version, while the visible field slot +
          // ".choice" holds a UIModelElement; the updater below converts between the two.
          form.addInvisibleField(slot);
          final String slotChoice = slot + ".choice"; 
          
          final DefaultComboBoxModel elements = new DefaultComboBoxModel();
          
          elements.addElement(compatibleCurrent);
          elements.addElement(compatible6007);
          elements.addElement(compatible1000);
          
          form.addChoiceField(slotChoice, Language.getText("objects.compatible"), elements);
          
          // Mirrors the two fields in both directions. Each flag is raised while one direction
          // writes, so the dataChanged event caused by that write does not start the opposite
          // update and loop back.
          class CompatibleFieldsUpdater implements FormListener, ContextListener, Runnable
          {
              private boolean ignoreVisibleFieldEvents = false;
              private boolean ignoreInvisibleFieldEvents = false;
              
              /**
               * An extra list entry for a stored version that is neither the current one nor a
               * fixed choice. It sits at index 1 and is removed before every re-evaluation, so at
               * most one exists at a time.
               */
              UIModelElement<Long> compatibleTemporary = null;

              
              public void fieldAdded(FormEvent e)
              {}
              
              
              public void dataChanged(FormEvent e)
              {
                  final Object fieldId = e.getFieldId();
                  // ALL_FIELDS, raised when the whole form is loaded, is handled like a change of
                  // the hidden slot, so the visible choice is derived again from the stored value.
                  if (fieldId.equals(FormEvent.ALL_FIELDS) || fieldId.equals(slot))
                  {
                      if (!ignoreInvisibleFieldEvents)
                          updateVisibleFields();
                  }
                  else
                  if (fieldId.equals(slotChoice))
                  {
                      if (!ignoreVisibleFieldEvents)
                          updateInvisibleFields();
                  }
              }


              private void updateInvisibleFields()
              {
                  ignoreInvisibleFieldEvents = true;
                  try
                  {
                      final UIModelElement<Long> value = (UIModelElement<Long>) form.getField(slotChoice);
                      
                      // With no choice selected, the hidden value falls back to the server
                      // version, decoded afresh from the session.
                      form.setField(slot, value != null ? value.getElement() : VersionUtils.decodePalioVersion(((Session) environment().getSession()).getServerVersion()));
                  }
                  finally
                  {
                      ignoreInvisibleFieldEvents = false;
                  }
              }

              private void updateVisibleFields()
              {
                  ignoreVisibleFieldEvents = true;
                  try
                  {
                      if (compatibleTemporary != null)
                      {
                          elements.removeElement(compatibleTemporary);
                          compatibleTemporary = null;
                      }
                      
                      final Long value = (Long) form.getField(slot);
                      // The mapping is tested in order, and null selects current. With current
                      // 6100, a value of 6100 selects current. A value of 6200 inserts a temporary
                      // entry labelled from encodePalioVersion(6200). A value of exactly 6007
                      // selects compatible6007, and 5000 selects compatible1000. Because current
                      // is tested first, it wins when it equals 6007.
                      UIModelElement<Long> fittingElement = compatibleCurrent;

                      if (value != null)
                      {
                          if (value.equals(compatibleCurrent.getElement()))
                              fittingElement = compatibleCurrent;
                          else
                          if (value > 6007L)
                              elements.insertElementAt(fittingElement = compatibleTemporary = new UIModelElement<Long> (value, VersionUtils.encodePalioVersion(value.intValue()) + " " + Language.getText("objects.compatible.known")), 1);
                          else
                          if (value == 6007L)
                              fittingElement = compatible6007;
                          else
                              fittingElement = compatible1000;
                      }
                      
                      form.setField(slotChoice, fittingElement);
                  }
                  finally
                  {
                      ignoreVisibleFieldEvents = false;
                  }
              }
              

              public void transactionCommited(TransactionNotice notice)
              {}


              /**
               * Deferred to the Swing event thread, where run rebuilds the current entry from the
               * session's server version.
               */
              public void contextOpened()
              {
                  SwingUtilities.invokeLater(this);
              }


              public void contextClosed()
              {}


              public void run()
              {
                  // The list is changed under ignoreVisibleFieldEvents. The old current entry is
                  // swapped for a fresh one at index 0, and then the selection is derived again
                  // from the stored value, which also drops or recreates any temporary entry.
                  ignoreVisibleFieldEvents = true;
                  try
                  {
                      // noinspection SuspiciousMethodCalls
                      elements.removeElement(compatibleCurrent);

                      final String currentServerVersionAsString = ((Session) environment().getSession()).getServerVersion();
                      final int currentServerVersionAsInteger = VersionUtils.decodePalioVersion(currentServerVersionAsString);

                      compatibleCurrent = new UIModelElement<Long> ((long) currentServerVersionAsInteger,
                                                                    currentServerVersionAsString + " " + Language.getText("objects.compatible.current"));
                      elements.insertElementAt(compatibleCurrent, 0);
                      updateVisibleFields();
                  }
                  finally
                  {
                      ignoreVisibleFieldEvents = false;
                  }
              }
          };
          
          final CompatibleFieldsUpdater updater = new CompatibleFieldsUpdater();
          form.addFormListener(updater);
          // The updater listens to both the form, for field changes, and the environment context,
          // for reopen events.
          environment().context().addContextListener(updater);
    }


    /**
     * Adds the fields in this order: object-type, name and code, description, compression and
     * compatibility. The validators are attached at the end. Pages reuses this with
     * skipNameAndCode set, so its own name and code fields serve both records.
     */
    public void createForm(final StandardForm form, final int objectTypeSelectionMode, final boolean skipNameAndCode)
    {
        if (objectTypeSelectionMode == SELECT_TYPE_AND_OPTIONS)
        {
            environment().objectTypes.addChoiceField(form, "object-type", Language.getText("objects.object-type"));
            form.nextLine();
            
            // Runs on every field change, enabling compression and compatibility only while the
            // selected type counts as a Palio language for ObjectTypes.isPalioLanguage.
            form.addFormListener(new FormAdapter()
            {
                public void dataChanged(FormEvent e)
                {
                    final OmeaObjectId objectType = (OmeaObjectId) form.getField("object-type");
                    
                    form.setFieldEnabled("compression", ObjectTypes.isPalioLanguage(objectType));
                    form.setFieldEnabled("compatible", ObjectTypes.isPalioLanguage(objectType));
                }
            });
        }
        
        if (!skipNameAndCode)
            Shared.addNameAndCodeFields(form);
        
        form.addTextAreaField("description", CommonsLanguage.getText("generics.description"), 6, 1152);
        form.nextLine();
        
        if (objectTypeSelectionMode == SELECT_ONLY_OPTIONS || objectTypeSelectionMode == SELECT_TYPE_AND_OPTIONS)
        {
            form.addYesNoField("compression", Language.getText("objects.compression"));
            form.nextLine();
            
            addCompatibilityField(form, "compatible");
            form.nextLine();
        }
        
        // Description length is capped at 1000 characters by a validator, independently of the
        // text-area arguments.
        form.addFieldValidator("description", FieldValidators.maxChars(1000));
        
        // The notNull check applies only when the type chooser was added; in other modes there is
        // no "object-type" field to validate.
        if (objectTypeSelectionMode == SELECT_TYPE_AND_OPTIONS)
            form.addFieldValidator("object-type", FieldValidators.notNull());
    }

    
    public class EditObjectAction extends EditOmeaByFormAction
    {
        public EditObjectAction(Component parent) { super(Objects.this, parent, false); }
        /**
         * Editing uses the full form, with type, options, name and code all shown.
         */
        protected void createForm(StandardForm form) { Objects.this.createForm(form, SELECT_TYPE_AND_OPTIONS, false); }
    }
}
