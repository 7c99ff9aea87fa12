/*
 * Resolves a code to an object id through the session's code-to-object map and opens that object
 * in the object manager, or shows an error naming the code when no object has it.
 */
package solvitix.editor.features;

import solvitix.modules.ObjectManager;
import solvitix.util.Language;

import palio.application.util.Messages;

import torn.omea.framework.core.OmeaObjectId;

/**
 * Shows the object of a code in the objects module.
 */
public class BrowseObjectByCode {
    private final ObjectManager objectManager;

    public BrowseObjectByCode(ObjectManager objectManager) {
        this.objectManager = objectManager;
    }

    public void browse(String code) {
        OmeaObjectId id = (OmeaObjectId) objectManager.getSession().palio().codeToObject().getObjectForValue(code);
        if (id != null)
            objectManager.showItem(id);
        else
            Messages.showErrorMessage(Language.getText("objects.does-not-exist") + " : " + code);
    }
}
