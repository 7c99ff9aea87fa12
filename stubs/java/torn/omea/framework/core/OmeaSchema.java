// Stand-in seam of torn.omea: the pools known by their ids (palio.services.designer.PalioMetaData is one).
package torn.omea.framework.core;

public interface OmeaSchema {
    OmeaPool getPool(String id);
}
