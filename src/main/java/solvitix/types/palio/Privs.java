/*
 * Describes the pool of privileges, shown through the navigator presentation. Its form has name,
 * code, an optional folder choice and a description of up to 1000 characters. Creating a privilege
 * pre-fills the code with the folder path of the parent set beforehand and stores that parent as
 * the privilege's type reference. Editing shows the folder choice so it can be changed.
 */
package solvitix.types.palio;

import java.awt.Component;

import javax.swing.Icon;

import solvitix.navigator.actions.CreateOmeaByFormAction;
import solvitix.navigator.actions.EditOmeaByFormAction;
import solvitix.types.palio.extra.NavigatorElementPresentation;
import solvitix.types.util.DisplayShortCodeConfiguration;
import solvitix.util.Language;
import solvitix.util.Shared;

import palio.application.util.BOLikeContext;
import palio.application.util.CommonsLanguage;

import torn.gui.form.FieldValidators;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.util.ResourceManager;

/**
 * The privileges which give access to pages and which roles hold.
 */
public class Privs extends PalioType {
    public Privs(PalioEnvironment env) {
        super(env, "privs");
    }

    public Icon getIcon() {
        return ResourceManager.getIcon("cool/privs.png");
    }

    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) {
        return new NavigatorElementPresentation(environment(), this, getIcon(), DisplayShortCodeConfiguration.codeFunction(this, tree));
    }

    /**
     * @param withType whether the form offers the folder of the privilege
     */
    public void createForm(StandardForm form, boolean withType, boolean readOnly) {
        Shared.addNameAndCodeFields(form);
        if (withType) {
            // The folder field comes from Types: it is not required to be set, and it is disabled
            // when readOnly is true.
            environment().types.addChoiceField(form, "type", Language.getText("types.single"), false, readOnly);
            form.nextLine();
        }
        form.addTextAreaField("description", CommonsLanguage.getText("generics.description"), 4);
        // Descriptions longer than 1000 characters fail validation.
        form.addFieldValidator("description", FieldValidators.maxChars(1000));
        // Applied last so it covers every field added above.
        form.setEditable(!readOnly);
    }

    public class CreatePrivAction extends CreateOmeaByFormAction {
        /**
         * Set through setParent before the action runs; it supplies both the code prefix and the
         * type reference.
         */
        private OmeaObjectId parent;

        public CreatePrivAction(Component parent) {
            super(Privs.this, parent, false);
        }

        public void setParent(OmeaObjectId parent) {
            this.parent = parent;
        }

        protected boolean setupFrame(StandardForm form) throws OmeaException {
            // For a parent at portal.shop, the code starts as "portal.shop."; a null parent leaves
            // it "". An OmeaException from reading the folders propagates out of setupFrame.
            form.setField("code", environment().folderPath(parent));
            return true;
        }

        protected void createForm(StandardForm form) {
            // The create form has no folder field; the folder comes from parent instead.
            Privs.this.createForm(form, false, false);
        }

        protected void performExtraAction(BOLikeContext context, OmeaObject object, StandardForm form) {
            // Links the new privilege to the parent folder stored by setParent.
            object.setReference("type", parent);
        }
    }

    public class EditPrivAction extends EditOmeaByFormAction {
        public EditPrivAction(Component parent) {
            super(Privs.this, parent, false);
        }

        protected void createForm(StandardForm form) {
            // Unlike creation, editing shows the folder field, so a privilege's folder can be
            // changed.
            Privs.this.createForm(form, true, false);
        }
    }
}
