// Stand-in for the maker's palio.application.util.MonitoredBackgroundProcess: runs performProcess() on a background
// thread; a small window with the message (and Cancel, when cancelable) shows while it lasts over half a second.
package palio.application.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public abstract class MonitoredBackgroundProcess {
    private final String name;
    private final boolean cancelable;
    private final Component parent;
    private final String message;
    private volatile boolean canceled;
    private JDialog monitor;
    private boolean finished;

    public MonitoredBackgroundProcess(String name, boolean cancelable, Component parent, String message) {
        this.name = name;
        this.cancelable = cancelable;
        this.parent = parent;
        this.message = message;
    }

    public abstract void performProcess();

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }

    public void executeGUI_anyway(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);
    }

    public void start() {
        final Timer timer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showMonitor();
            }
        });
        timer.setRepeats(false);
        timer.start();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    performProcess();
                } catch (final RuntimeException e) {
                    executeGUI_anyway(new Runnable() {
                        public void run() {
                            Messages.showErrorMessage(e);
                        }
                    });
                } finally {
                    executeGUI_anyway(new Runnable() {
                        public void run() {
                            timer.stop();
                            finished = true;
                            if (monitor != null)
                                monitor.dispose();
                        }
                    });
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void showMonitor() {
        if (finished)
            return;
        monitor = new JDialog(parent != null ? SwingUtilities.getWindowAncestor(parent) : null, name);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel pane = new JPanel(new BorderLayout(0, 6));
        pane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        pane.add(new JLabel(message), BorderLayout.NORTH);
        pane.add(bar, BorderLayout.CENTER);
        if (cancelable) {
            JButton button = new JButton(CommonsLanguage.getText("generics.cancel"));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });
            pane.add(button, BorderLayout.SOUTH);
        }
        monitor.setContentPane(pane);
        monitor.pack();
        monitor.setLocationRelativeTo(parent);
        monitor.setVisible(true);
    }
}
