// Stand-in for the maker's torn.omea.gui.models.sets.RedirectedSetModel: shows the content of the set given last.
package torn.omea.gui.models.sets;

import java.util.Collections;

import torn.omea.gui.ObjectSpace;

public class RedirectedSetModel<T> extends AbstractSetModel<T> {
    private ObjectSetModel<? extends T> model;

    public RedirectedSetModel(ObjectSpace space) {
        super(space);
    }

    public void setModel(ObjectSetModel<? extends T> model) {
        if (this.model != null)
            unfollow(this.model);
        this.model = model;
        if (model != null)
            follow(model);
        refresh();
    }

    protected void refresh() {
        update(model == null ? Collections.<T>emptySet() : model.getObjects());
    }
}
