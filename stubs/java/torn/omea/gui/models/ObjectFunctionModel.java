// Stand-in for the maker's torn.omea.gui.models.ObjectFunctionModel: a value computed for each object of its space.
package torn.omea.gui.models;

public interface ObjectFunctionModel<P, R> extends ObjectChangesModel {
    R getResult(P object) throws ResultUnavailableException;
}
