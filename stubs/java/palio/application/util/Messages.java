// Stand-in for the maker's palio.application.util.Messages: message, confirmation and option dialogs.
package palio.application.util;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

public class Messages {
    public static void showErrorMessage(Throwable error) {
        error.printStackTrace();
        showErrorMessage(ErrorTranslator.getErrorMessage(error));
    }

    public static void showErrorMessage(String message, Throwable error) {
        error.printStackTrace();
        showErrorMessage(message + "\n" + ErrorTranslator.getErrorMessage(error));
    }

    public static void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(activeWindow(), message, CommonsLanguage.getText("generics.error"), JOptionPane.ERROR_MESSAGE);
    }

    public static void showInfoMessage(Component parent, String message) {
        JOptionPane.showMessageDialog(parent != null ? parent : activeWindow(), message, CommonsLanguage.getText("generics.information"), JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean confirm(Component parent, String message) {
        return JOptionPane.showConfirmDialog(parent != null ? parent : activeWindow(), message, CommonsLanguage.getText("generics.confirmation"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    private static Component activeWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    public static int showOptionDialog(Component parent, String message, int optionType, int messageType) {
        return JOptionPane.showConfirmDialog(parent != null ? parent : activeWindow(), message,
                CommonsLanguage.getText("generics.confirmation"), optionType, messageType);
    }
}
