/*
 * Types a call of a Java method on a local variable's value by searching, through reflection, the
 * variable's class for a public method that fits the call. A method fits when its name, its
 * parameter count and its parameter types all match the call's arguments. getResultClass runs that
 * search again each time it is asked, so the type follows whatever type the variable was given
 * last.
 */
package solvitix.model.palio.element;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.List;

import solvitix.model.palio.PalioModelExpression;
import solvitix.model.palio.PalioModelParametrizedExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;

/**
 * @name.method(arguments): a call of a Java method on the value of a local variable.
 */
public class PalioModelLocalVariableMethod extends PalioModelParametrizedExpression {
    private final PalioModelLocalVariable variable;

    /**
     * A null variable gives an element that starts and ends at end, and its getMethod always
     * returns null.
     */
    public PalioModelLocalVariableMethod(PalioModelLocalVariable variable, int end) {
        this.variable = variable;
        if (variable != null) {
            // Inserted at index 0, so the variable comes before every child already present or
            // added later.
            getChildren().add(0, variable);
        }
        setElementBounds(variable != null ? variable.getElementStart() : end, end);
    }

    /**
     * @return the public method of the variable's class with this name whose parameters take the arguments, or null
     */
    public Method getMethod() {
        PalioClassInfo type = variable == null ? null : variable.getResultClass();
        if (type == null || getName() == null) {
            return null;
        }
        // The name may still carry the argument list; for example "get (x)" becomes "get", because
        // everything from '(' on is dropped and the rest trimmed.
        int parenthesis = getName().indexOf('(');
        String name = (parenthesis < 0 ? getName() : getName().substring(0, parenthesis)).trim();
        List<PalioModelExpression> arguments = getParameters();
        // getMethods also returns inherited public methods, in no set order, so among several
        // overloads that all accept the arguments, any one of them may be returned.
        for (Method method : type.getInternalData().getWrappedClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == arguments.size() && takes(method, arguments)) {
                return method;
            }
        }
        return null;
    }

    // Palio numbers are taken by parameters of any number class
    private static boolean takes(Method method, List<PalioModelExpression> arguments) {
        // wrap() boxes primitive parameter types, turning (int, long) into (Integer, Long), so
        // that isAssignableFrom can compare them with the argument classes.
        Class<?>[] parameters = MethodType.methodType(void.class, method.getParameterTypes()).wrap().parameterArray();
        for (int i = 0; i < parameters.length; i++) {
            PalioClassInfo argument = arguments.get(i).getResultClass();
            // An argument whose type is unknown fits any parameter.
            Class<?> type = argument == null ? null : argument.getInternalData().getWrappedClass();
            // For example, a Long argument fits an Integer or BigDecimal parameter because both
            // sides are Numbers, but it does not fit a String parameter.
            if (type != null && !parameters[i].isAssignableFrom(type) && !(Number.class.isAssignableFrom(parameters[i]) && Number.class.isAssignableFrom(type))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PalioClassInfo getResultClass() {
        Method method = getMethod();
        // The return type is boxed too: int gives Integer and void gives Void.
        return method == null ? null : SharedPalioClassInfo.getClassInfo(MethodType.methodType(method.getReturnType()).wrap().returnType());
    }
}
