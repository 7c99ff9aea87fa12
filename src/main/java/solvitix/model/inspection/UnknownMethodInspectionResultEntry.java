package solvitix.model.inspection;

import java.util.Arrays;
import java.util.stream.Collectors;

import solvitix.util.Language;

/**
 * A call of an unknown function (UNKNOWN) or of a function none of whose forms takes the arguments (ILLEGAL).
 */
public class UnknownMethodInspectionResultEntry extends InspectionResultEntry {
    private final String[] names;

    /**
     * @param names the function's name, then the Palio class names of the arguments (null when unknown)
     */
    public UnknownMethodInspectionResultEntry(Inspection inspection, InspectionResultScheme scheme, String[] names) {
        super(inspection, scheme);
        this.names = names;
    }

    public String getMessage() {
        String arguments = Arrays.stream(names, 1, names.length).map(n -> n == null ? "?" : n).collect(Collectors.joining(", "));
        return Language.getText(scheme == InspectionResultScheme.UNKNOWN ? "semantic.error.unknownFunction"
                : "semantic.error.noMatchingFunction", names[0], arguments);
    }
}
