package solvitix.model.palio.element;

import solvitix.model.palio.PalioModelParametrizedExpression;

import pl.com.torn.jpalio.lang.classes.PalioClassInfo;
import pl.com.torn.jpalio.lang.classes.SharedPalioClassInfo;
import pl.com.torn.jpalio.lang.modules.PalioModuleFunctionInfo;

/**
 * A call of a module's function, $module.function(arguments) or $function(arguments) (a function of a default
 * module), of an operator, $==(arguments), or in ${ ... } code also without the '$'.
 */
public class PalioModelMethod extends PalioModelParametrizedExpression {
    private PalioModuleFunctionInfo registryMethod;

    public PalioModelMethod(int start, int end, String text, boolean operator, boolean startsWithDollar) {
        setCall(start, end, text, startsWithDollar ? 1 : 0);
    }

    /**
     * @return the called name: module.function, or function
     */
    public String getInternalName() {
        return getName();
    }

    /**
     * Sets the function of the module registry that the call was found to call.
     */
    public void setRegistryMethod(PalioModuleFunctionInfo registryMethod) {
        this.registryMethod = registryMethod;
    }

    @Override
    public PalioClassInfo getResultClass() {
        return registryMethod == null ? null : SharedPalioClassInfo.getClassInfo(registryMethod.getResultType());
    }
}
