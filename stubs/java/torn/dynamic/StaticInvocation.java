// Stand-in for the maker's torn.dynamic.StaticInvocation: calls a static method of a class by name.
package torn.dynamic;

public class StaticInvocation extends MethodInvocation {
    public StaticInvocation(Class<?> owner, String method) {
        super(null, owner, method);
    }
}
