// Stand-in for the maker's torn.dynamic.Dynamic: factories that call a function, or a constructor found by name.
package torn.dynamic;

import java.lang.reflect.Constructor;

import torn.util.Function;

public class Dynamic {
    public static Factory factory(final Function function, final Object... args) {
        return new Factory() {
            public Object createObject() {
                return function.invoke(args);
            }
        };
    }

    public static Factory factory(final String className, final Object[] args) {
        return new Factory() {
            public Object createObject() {
                try {
                    return construct(Class.forName(className), args);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    public static Factory factory(final Class<?> type, final Object[] args) {
        return new Factory() {
            public Object createObject() {
                return construct(type, args);
            }
        };
    }

    private static Object construct(Class<?> type, Object[] args) {
        try {
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                Class<?>[] types = c.getParameterTypes();
                if (types.length != args.length)
                    continue;
                boolean fits = true;
                for (int i = 0; i < types.length && fits; i++)
                    fits = args[i] == null ? !types[i].isPrimitive() : wrap(types[i]).isInstance(args[i]);
                if (fits) {
                    c.setAccessible(true);
                    return c.newInstance(args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
        throw new IllegalArgumentException("No fitting constructor in " + type.getName());
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive())
            return type;
        if (type == boolean.class)
            return Boolean.class;
        if (type == int.class)
            return Integer.class;
        if (type == long.class)
            return Long.class;
        return Object.class;
    }
}
