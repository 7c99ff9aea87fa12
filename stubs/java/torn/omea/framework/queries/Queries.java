// Stand-in for the maker's torn.omea.framework.queries.Queries: the filters a context selects by.
package torn.omea.framework.queries;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.core.Query;
import torn.omea.framework.functions.OmeaFunctionModel;
import torn.omea.framework.functions.OmeaFunctions;
import torn.omea.framework.functions.Reference;

public class Queries {
    public static Query all(OmeaPool pool) {
        return new Query(pool, null, (context, id) -> true);
    }

    public static Query none(OmeaPool pool) {
        return new Query(pool, null, (context, id) -> false);
    }

    public static Query is(OmeaObjectId object) {
        return new Query(object.getPool(), object, (context, id) -> id.equals(object));
    }

    public static Query refAccess(Reference reference, OmeaObjectId target) {
        return new Query(reference.getPool(), null, (context, id) -> target.equals(reference.getResult(context, id)));
    }

    public static Query refAccess(OmeaPool pool, String reference, OmeaObjectId target) {
        return refAccess(OmeaFunctions.path(pool, reference), target);
    }

    public static Query refAccessOneOf(Reference reference, Collection<?> targets) {
        Set<Object> set = new HashSet<Object>(targets);
        return new Query(reference.getPool(), null, (context, id) -> set.contains(reference.getResult(context, id)));
    }

    public static Query refAccessOneOf(OmeaPool pool, String reference, Collection<?> targets) {
        return refAccessOneOf(OmeaFunctions.path(pool, reference), targets);
    }

    // the function's value matches an SQL LIKE pattern: % any text, _ one character, \\ escapes
    public static Query isLike(OmeaFunctionModel function, String pattern, boolean caseSensitive) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\\' && i + 1 < pattern.length())
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            else
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        Pattern like = Pattern.compile(regex.toString(), Pattern.DOTALL | (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
        return new Query(function.getPool(), null, (context, id) -> {
            Object value = function.getCachedResult(context, id, null);
            return value != null && like.matcher(value.toString()).matches();
        });
    }

    public static Query and(Query first, Query second) {
        return new Query(first.getPool(), null, (context, id) -> first.matches(context, id) && second.matches(context, id));
    }

    public static Query not(Query query) {
        return new Query(query.getPool(), null, (context, id) -> !query.matches(context, id));
    }

    // the two functions give equal values (the query is over the pool of the first one that has a pool)
    public static Query isEqual(OmeaFunctionModel first, OmeaFunctionModel second) {
        OmeaPool pool = first.getPool() != null ? first.getPool() : second.getPool();
        return new Query(pool, null, (context, id) -> Objects.equals(first.getCachedResult(context, id, null), second.getCachedResult(context, id, null)));
    }
}
