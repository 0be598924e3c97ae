package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Test helper: closes the modal dialog an action opens, from another thread, and hands back its text. */
public final class Dialogs {
    private Dialogs() {
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Runs the action; returns the message of the first dialog it shows, or null when none showed. */
    public static String closeNext(Action action) throws Exception {
        AtomicReference<String> text = new AtomicReference<>();
        Thread closer = new Thread(() -> {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && text.get() == null) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w) : null;
                    if (pane != null) {
                        text.set(String.valueOf(pane.getMessage()));
                        w.dispose();
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
        action.run();
        closer.join(text.get() == null ? 1000 : 10000);
        closer.interrupt();
        return text.get();
    }

    private static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) {
                return (JOptionPane) child;
            }
            JOptionPane p = child instanceof Container ? find((Container) child) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
