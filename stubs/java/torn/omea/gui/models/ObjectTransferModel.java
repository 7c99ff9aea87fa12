// Stand-in for the maker's torn.omea.gui.models.ObjectTransferModel: a model whose data may still be loading.
package torn.omea.gui.models;

public interface ObjectTransferModel {
    ObjectTransferState getObjectTransferState();
}
