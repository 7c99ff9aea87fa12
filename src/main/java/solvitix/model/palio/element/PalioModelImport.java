package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelElement;

/**
 * $import(package.* or package.Class): lets casts name the package's classes without the package.
 */
public class PalioModelImport extends PalioModelElement {
    public PalioModelImport(int start, int end, String text) {
        setElementBounds(start, end);
        setName(text.substring(text.indexOf('(') + 1, text.lastIndexOf(')')).trim());
    }

    public String getImportedPackages() {
        return getName();
    }
}
