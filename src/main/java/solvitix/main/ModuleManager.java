/*
 * Keeps a registry that maps each module id to a description text key and a Module subclass, in
 * registration order. To open a module, the session's main frame is first asked for an existing
 * module of that id. Only when it has none is the registered class instantiated by reflection
 * through its (Session) constructor. The module is then shown in the frame either way.
 */
package solvitix.main;

import java.util.LinkedHashMap;
import java.util.Map;

import solvitix.modules.DesignerUsersManager;
import solvitix.modules.GlobalsManager;
import solvitix.modules.ObjectManager;
import solvitix.modules.PageManager;
import solvitix.modules.PriviledgesManager;
import solvitix.modules.RolesManager;
import solvitix.modules.TasksManager;
import solvitix.modules.history.HistoryManager;
import solvitix.modules.schema.SchemaManager;
import solvitix.project.Session;

/**
 * The modules that exist, by id, with the text key that describes them; each is created once per session.
 */
public class ModuleManager {
	/**
	 * Package-visible id to description key map; LinkedHashMap keeps the registration order, and
	 * registering an id again would keep its place but replace its value.
	 */
	static final Map<String, String> descriptions = new LinkedHashMap<String, String>();
	private static final Map<String, Class<? extends Module>> classes = new LinkedHashMap<String, Class<? extends Module>>();

	static {
		register("OBJECT_MANAGER", "objects.module-description", ObjectManager.class);
		register("PAGE_MANAGER", "pages.module-description", PageManager.class);
		register("PRIVILEDGES_MANAGER", "privs.module-description", PriviledgesManager.class);
		register("ROLES_MANAGER", "roles.module-description", RolesManager.class);
		register("TASKS_MANAGER", "tasks.module-description", TasksManager.class);
		register("GLOBALS_MANAGER", "globals.module-description", GlobalsManager.class);
		register("HISTORY_MANAGER", "history.module-description", HistoryManager.class);
		register("DS_USERS_MANAGER", "users.module-description", DesignerUsersManager.class);
		register("SCHEMA_MANAGER", "schema.module-description", SchemaManager.class);
	}

	private static void register(String id, String description, Class<? extends Module> moduleClass) {
		descriptions.put(id, description);
		classes.put(id, moduleClass);
	}

	/**
	 * Shows the module of that id for the session, creating it the first time.
	 */
	public static Object openModule(Session session, String moduleId) {
		MainFrame frame = MainFrame.getFrame(session);
		Module module = frame.getModule(session, moduleId);
		if (module == null) {
			Class<? extends Module> moduleClass = classes.get(moduleId);
			// The registry is consulted only when the frame holds no module of that id, so an
			// unregistered id fails only here.
			if (moduleClass == null)
				throw new IllegalArgumentException("No such module: " + moduleId);
			try {
				// Each registered class needs a public constructor taking just a Session, or
				// getConstructor throws NoSuchMethodException, which is handled below.
				module = moduleClass.getConstructor(Session.class).newInstance(session);
			} catch (ReflectiveOperationException e) {
				// When the constructor itself throws, the exception arrives wrapped in
				// InvocationTargetException, and its cause is what gets rethrown. A failure
				// without a cause is wrapped as it is.
				throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
			}
		}
		frame.showModule(module);
		return module;
	}
}
