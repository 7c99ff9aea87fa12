// Stand-in for the maker's torn.gui.form.FlowFormLayout: a StandardForm with it puts fields side by side until nextLine().
package torn.gui.form;

public class FlowFormLayout {
}
