// Stand-in for the maker's torn.util.GenericActionListener: an ActionListener calling a no-argument method by name.
package torn.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import torn.dynamic.MethodInvocation;

public class GenericActionListener implements ActionListener {
    private final MethodInvocation invocation;

    public GenericActionListener(Object target, String method) {
        invocation = new MethodInvocation(target, method);
    }

    public void actionPerformed(ActionEvent e) {
        invocation.invoke();
    }
}
