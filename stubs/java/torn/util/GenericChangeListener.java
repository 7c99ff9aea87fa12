// Stand-in for the maker's torn.util.GenericChangeListener: a ChangeListener calling a no-argument method by name.
package torn.util;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.dynamic.MethodInvocation;

public class GenericChangeListener implements ChangeListener {
    private final MethodInvocation invocation;

    public GenericChangeListener(Object target, String method) {
        invocation = new MethodInvocation(target, method);
    }

    public void stateChanged(ChangeEvent e) {
        invocation.invoke();
    }
}
