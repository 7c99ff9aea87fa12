// Stand-in for the maker's palio.application.gui.OmeaTypeColumnModel: the columns of a table of an OmeaType's objects
// (the key, attributes or references), read in the type's context and changed after every commit.
package palio.application.gui;

import javax.swing.table.TableCellRenderer;

import palio.application.session.OmeaType;

import torn.omea.framework.core.ContextListener;
import torn.omea.framework.core.OmeaObject;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.framework.models.DefaultColumnModel;
import torn.omea.framework.transaction.TransactionNotice;
import torn.omea.gui.ObjectSpace;
import torn.omea.gui.functions.StaticFunction;
import torn.omea.gui.models.ObjectFunctionModel;
import torn.omea.gui.models.ResultUnavailableException;
import torn.omea.gui.models.Spaces;

public class OmeaTypeColumnModel extends DefaultColumnModel<OmeaObjectId> {
    private final OmeaType type;

    public OmeaTypeColumnModel(OmeaType type) {
        this(type, Spaces.omeaPool(type.pool()));
    }

    public OmeaTypeColumnModel(OmeaType type, ObjectSpace space) {
        super(space);
        this.type = type;
        type.getEnvironment().context().addContextListener(new ContextListener() {
            public void contextOpened() {
                allObjectsChanged();
            }

            public void contextClosed() {
            }

            public void transactionCommited(TransactionNotice notice) {
                allObjectsChanged();
            }
        });
    }

    public void addKey(String label, Class<?> valueClass) {
        addKey(label, -1, -1, -1, valueClass);
    }

    public void addKey(String label, int width, int minWidth, int maxWidth, Class<?> valueClass) {
        add(label, width, minWidth, maxWidth, type.key(valueClass), valueClass);
    }

    public void addAttribute(String label, String attribute, Class<?> valueClass) {
        add(label, value(attribute, false), valueClass);
    }

    public void addReference(String label, String reference, TableCellRenderer renderer) {
        add(label, value(reference, true), renderer, OmeaObjectId.class);
    }

    private ObjectFunctionModel<OmeaObjectId, Object> value(final String name, final boolean reference) {
        return new StaticFunction<OmeaObjectId, Object>(getSpace()) {
            public Object getResult(OmeaObjectId id) throws ResultUnavailableException {
                try {
                    OmeaObject object = type.getEnvironment().context().get(id);
                    return reference ? object.getReference(name) : object.getAttribute(name);
                } catch (OmeaException e) {
                    throw new ResultUnavailableException(e.getMessage());
                }
            }
        };
    }
}
