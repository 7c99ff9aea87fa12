package solvitix.editor.features;

import java.awt.event.MouseEvent;

/**
 * Gives the tool tip of an editor at the mouse's place.
 */
public interface ToolTipResolver {
    String getToolTipText(MouseEvent e);
}
