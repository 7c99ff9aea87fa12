// Stand-in for the maker's palio.application.util.ActionLocale: the texts of the create, edit and delete actions
// of one kind of objects.
package palio.application.util;

public interface ActionLocale {
    String creation();

    String edition();

    String deletion();

    String deletionConfirmation();
}
