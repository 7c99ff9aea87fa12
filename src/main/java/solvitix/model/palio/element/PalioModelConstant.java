/*
 * Literal node that keeps its raw text as its name and derives its value once, in the constructor.
 * Its class follows the value's Java class, and is null for a null literal.
 */
package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * A literal: a 'quoted' or bare word (a String), true or false (a Boolean), or null.
 */
public class PalioModelConstant extends PalioModelExpression {
    private final Object value;

    public PalioModelConstant(int start, int end, String text) {
        setElementBounds(start, end);
        setName(text);
        // A leading quote keeps what follows it, without a closing quote if there is one: 'ab' and
        // 'ab both give ab. A lone ' is too short and becomes the bare word '.
        if (text.length() > 1 && text.charAt(0) == '\'') {
            value = text.substring(1, text.length() - (text.endsWith("'") ? 1 : 0));
        } else if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
            value = Boolean.valueOf(text);
        } else {
            // Matching is case-insensitive, so Null or TRUE also count.
            value = text.equalsIgnoreCase("null") ? null : text;
        }
    }

    public Object getValue() {
        return value;
    }

    @Override
    public PalioClassInfo getResultClass() {
        return value == null ? null : SharedPalioClassInfo.getClassInfo(value.getClass());
    }
}
