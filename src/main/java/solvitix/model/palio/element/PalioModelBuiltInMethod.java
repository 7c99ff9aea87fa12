package solvitix.model.palio.element;

import java.util.Date;

import solvitix.model.palio.PalioModelExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * SYSDATE or NOW (the current date) or DEFAULT_PAGE (the id of the portal's default page).
 */
public class PalioModelBuiltInMethod extends PalioModelExpression {
    public PalioModelBuiltInMethod(int start, int end, String text) {
        setElementBounds(start, end);
        setName(text.toUpperCase());
    }

    @Override
    public PalioClassInfo getResultClass() {
        return "DEFAULT_PAGE".equals(getName()) ? SharedPalioClassInfo.getClassLong() : SharedPalioClassInfo.getClassInfo(Date.class);
    }
}
