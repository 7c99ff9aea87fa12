// Stand-in for the maker's torn.omea.gui.models.ObjectTransferState. The stand-in models are always READY.
package torn.omea.gui.models;

public enum ObjectTransferState {
    READY, WAITING
}
