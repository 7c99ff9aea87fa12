// Stand-in for the maker's palio.services.users.DesignerRoles: the designer roles a Palio server knows.
package palio.services.users;

public class DesignerRoles {
    public static final String[] ALL = {"admin", "designer"};
}
