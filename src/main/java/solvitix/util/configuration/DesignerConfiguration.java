package solvitix.util.configuration;

import javax.swing.AbstractButton;

import palio.application.Home;
import palio.application.config.Configuration;
import palio.application.config.ConfigurationListener;

/**
 * The designer's display options, kept in the global configuration.
 */
public class DesignerConfiguration {
    private static final Option codePriority = new Option("application.designer.code-priority", true);
    private static final Option shortCodeInTabs = new Option("application.designer.short-code-in-tabs", false);

    /** Whether elements are shown by their code rather than by their name. */
    public static Option codePriority() {
        return codePriority;
    }

    /** Whether the editor's tabs show only the last part of an object's code. */
    public static Option shortCodeInTabs() {
        return shortCodeInTabs;
    }

    public static class Option {
        private final String path;
        private final boolean defaultValue;

        Option(String path, boolean defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        private Configuration.Element element() {
            return Home.getGlobalConfiguration().getElement(path);
        }

        public boolean get() {
            String value = element().getTextTrim();
            return value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
        }

        public void connect(AbstractButton button) {
            Home.getGlobalConfiguration().connect(button, path, defaultValue);
        }

        public void addConfigurationListener(ConfigurationListener listener) {
            element().addConfigurationListener(listener);
        }
    }
}
