// Stand-in for the maker's torn.gui.input.InputValidator: accepts or refuses the input of a dialog.
package torn.gui.input;

public interface InputValidator {
    boolean validate(InputElement element);
}
