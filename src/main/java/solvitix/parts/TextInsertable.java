package solvitix.parts;

import java.awt.Component;

/**
 * Where an inserted part goes: the caret of the active editor.
 */
public interface TextInsertable {
    void insertText(String text);

    boolean canInsert();

    Component getPane();
}
