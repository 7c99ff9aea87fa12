// Stand-in for the maker's palio.application.Home: the program's home folder (system property "solvitix.home",
// by default ~/.solvitix) and its global configuration file.
package palio.application;

import java.io.File;

import palio.application.config.Configuration;

public class Home {
    private static Configuration globalConfiguration;

    public static File getDirectory() {
        return new File(System.getProperty("solvitix.home", System.getProperty("user.home") + File.separator + ".solvitix"));
    }

    public static synchronized Configuration getGlobalConfiguration() {
        if (globalConfiguration == null)
            globalConfiguration = new Configuration(new File(getDirectory(), "configuration.xml"));
        return globalConfiguration;
    }
}
