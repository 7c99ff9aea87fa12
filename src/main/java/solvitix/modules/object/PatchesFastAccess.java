package solvitix.modules.object;

import javax.swing.JToolBar;

import solvitix.project.Session;

import torn.util.Disposables;

public class PatchesFastAccess {
    public static void install(Session session, JToolBar toolBar, Disposables disposables) {
    }
}
