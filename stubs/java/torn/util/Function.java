// Stand-in for the maker's torn.util.Function: a callable of a fixed arity.
package torn.util;

public abstract class Function {
    private final int arity;

    protected Function(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }

    public Object invoke() {
        return arity == 1 ? invoke((Object) null) : invoke(new Object[0]);
    }

    public Object invoke(Object arg) {
        return invoke(new Object[]{arg});
    }

    public Object invoke(Object[] args) {
        if (args.length == 0)
            return invoke();
        if (args.length == 1)
            return invoke(args[0]);
        throw new IllegalArgumentException("Unsupported number of arguments: " + args.length);
    }
}
