package solvitix.editor.features.i18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;

import solvitix.project.Session;
import solvitix.util.Language;

public class InternationalizationUsingModuleLang extends AbstractAction {
    public InternationalizationUsingModuleLang(JEditorPane editor, Session session) {
        super(Language.getText("editor.lang-i18n"));
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
    }
}
