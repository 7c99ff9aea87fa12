package solvitix.model.inspection;

/**
 * How grave a finding is.
 */
public enum InspectionResultScheme {
    ILLEGAL, UNKNOWN;

    public TextStyle getTextStyle() {
        return this == ILLEGAL ? TextStyle.ILLEGAL : TextStyle.UNKNOWN;
    }

    /** The syntax styles in which findings are shown. */
    public enum TextStyle {
        DEPRECATED("Deprecated"), ERROR("Error"), ILLEGAL("Invalid"), UNKNOWN("NotExist"), REDUNDANT("Redundant");

        private final String styleName;

        TextStyle(String styleName) {
            this.styleName = styleName;
        }

        public String getStyleName() {
            return styleName;
        }
    }
}
