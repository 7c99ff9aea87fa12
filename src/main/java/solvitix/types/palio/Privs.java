package solvitix.types.palio;

import javax.swing.Icon;

import solvitix.types.palio.extra.NavigatorElementPresentation;
import solvitix.types.util.DisplayShortCodeConfiguration;
import solvitix.util.Language;
import solvitix.util.Shared;

import palio.application.util.CommonsLanguage;

import torn.gui.form.FieldValidators;
import torn.gui.form.StandardForm;
import torn.omea.framework.core.OmeaObjectId;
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
            environment().types.addChoiceField(form, "type", Language.getText("types.single"), false, readOnly);
            form.nextLine();
        }
        form.addTextAreaField("description", CommonsLanguage.getText("generics.description"), 4);
        form.addFieldValidator("description", FieldValidators.maxChars(1000));
        form.setEditable(!readOnly);
    }
}
