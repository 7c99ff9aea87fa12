// Stand-in for the maker's torn.dynamic.MethodInvocation: calls a method of the target by name through reflection,
// with the call's arguments when the method takes them, else with none.
package torn.dynamic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import torn.util.Function;

public class MethodInvocation extends Function {
    private final Object target;
    private final Class<?> targetClass;
    private final String method;

    public MethodInvocation(Object target, String method) {
        this(target, target == null ? null : target.getClass(), method);
    }

    MethodInvocation(Object target, Class<?> targetClass, String method) {
        super(-1);
        this.target = target;
        this.targetClass = targetClass;
        this.method = method;
    }

    public Object invoke(Object[] args) {
        Method found = find(args.length);
        if (found == null && args.length > 0) {
            found = find(0);
            args = new Object[0];
        }
        if (found == null)
            throw new IllegalStateException("No method " + method + " in " + targetClass);
        try {
            found.setAccessible(true);
            return found.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            if (cause instanceof Error)
                throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private Method find(int parameterCount) {
        for (Class<?> c = targetClass; c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(method) && m.getParameterCount() == parameterCount)
                    return m;
        return null;
    }
}
