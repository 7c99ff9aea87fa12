/*
 * Describes the pool of media files, shown with a picture icon through the navigator element
 * presentation that Privs and Types also use.
 */
package solvitix.types.palio;

import javax.swing.Icon;

import solvitix.types.palio.extra.NavigatorElementPresentation;
import solvitix.types.util.DisplayShortCodeConfiguration;

import torn.omea.framework.core.OmeaObjectId;
import torn.omea.gui.models.presentation.AbstractPresentation;
import torn.util.ResourceManager;

/**
 * The portal's media files.
 */
public class Media extends PalioType {
    public Media(PalioEnvironment env) {
        super(env, "media");
    }

    public Icon getIcon() {
        return ResourceManager.getIcon("cool/picture.gif");
    }

    public AbstractPresentation<OmeaObjectId> createPresentation(boolean tree) {
        // The tree flag is passed only to DisplayShortCodeConfiguration.codeFunction; icon and
        // environment are the same for list and tree.
        return new NavigatorElementPresentation(environment(), this, getIcon(), DisplayShortCodeConfiguration.codeFunction(this, tree));
    }
}
