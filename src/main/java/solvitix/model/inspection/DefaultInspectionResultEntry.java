/*
 * A finding whose message is a text key with string arguments, resolved through Language.getText
 * on every getMessage call rather than stored.
 */
package solvitix.model.inspection;

import solvitix.util.Language;

public class DefaultInspectionResultEntry extends InspectionResultEntry {
    private final String messageKey;
    private final String[] arguments;

    public DefaultInspectionResultEntry(Inspection inspection, InspectionResultScheme scheme, String messageKey, String... arguments) {
        super(inspection, scheme);
        this.messageKey = messageKey;
        this.arguments = arguments;
    }

    public String getMessage() {
        return Language.getText(messageKey, (Object[]) arguments);
    }
}
