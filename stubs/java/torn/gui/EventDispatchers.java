// Stand-in for the maker's torn.gui.EventDispatchers: functions (listener, event) that deliver Swing events.
package torn.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.util.Function;

public class EventDispatchers {
    public static final Function changeEventDispatcher = new Function(2) {
        public Object invoke(Object[] args) {
            ((ChangeListener) args[0]).stateChanged((ChangeEvent) args[1]);
            return null;
        }
    };
}
