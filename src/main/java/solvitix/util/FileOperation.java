package solvitix.util;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;

import palio.application.util.Messages;

/**
 * Reading or writing a file the user chooses.
 */
public class FileOperation {
    public interface FileLoadOperation {
        Object perform(InputStream stream, File file) throws IOException;
    }

    public interface SaveFileOperation {
        Object perform(OutputStream stream, File file) throws IOException;
    }

    private static File lastFolder;

    /** Asks for a file to open and reads it; null when the user cancels or the file cannot be read. */
    public static Object performFileOperation(Frame parent, FileLoadOperation operation) {
        File file = choose(parent, false);
        if (file == null)
            return null;
        try (InputStream stream = new FileInputStream(file)) {
            return operation.perform(stream, file);
        } catch (IOException ex) {
            Messages.showErrorMessage(ex);
            return null;
        }
    }

    /** Asks for a file to save and writes it; null when the user cancels or the file cannot be written. */
    public static Object performFileOperation(Frame parent, SaveFileOperation operation) {
        File file = choose(parent, true);
        if (file == null)
            return null;
        try (OutputStream stream = new FileOutputStream(file)) {
            return operation.perform(stream, file);
        } catch (IOException ex) {
            Messages.showErrorMessage(ex);
            return null;
        }
    }

    private static File choose(Frame parent, boolean save) {
        JFileChooser chooser = new JFileChooser(lastFolder);
        int answer = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (answer != JFileChooser.APPROVE_OPTION)
            return null;
        lastFolder = chooser.getCurrentDirectory();
        return chooser.getSelectedFile();
    }
}
