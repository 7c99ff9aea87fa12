package solvitix.modules.functions;

import java.util.Arrays;
import java.util.stream.Collectors;

import palio.DefaultClassMappingTable;

import pl.com.torn.jpalio.lang.modules.PalioModuleFunctionInfo;

/**
 * How a module's function is shown and written.
 */
public class ModuleFunctionPresentation {
    /** The call to write: the function's name and its parameters' names, e.g. "substring(text, from, to)". */
    public static String generateTextWithoutParameterTypes(PalioModuleFunctionInfo function) {
        return function.getPublicName() + Arrays.stream(function.getParameters()).map(p -> p.substring(p.indexOf(' ') + 1))
                .collect(Collectors.joining(", ", "(", ")"));
    }

    /** The function's name, parameters with their types, and result type, e.g. "length(String text) : Long". */
    public static String toString(PalioModuleFunctionInfo function) {
        return function.getPublicName() + "(" + String.join(", ", function.getParameters()) + ") : "
                + DefaultClassMappingTable.javaClassToPalio(function.getResultType());
    }
}
