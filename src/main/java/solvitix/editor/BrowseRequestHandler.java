package solvitix.editor;

import java.util.List;

import solvitix.model.palio.PalioModelExpression;

/**
 * Shows what the code refers to: an object ("object", its id or code) or a function ("function", its name).
 */
public interface BrowseRequestHandler {
    void browse(String type, Object id, List<PalioModelExpression> params);
}
