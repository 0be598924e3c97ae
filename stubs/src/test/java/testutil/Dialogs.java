package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;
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

    /**
     * Runs the action, closing every dialog it shows meanwhile; returns the message of the first,
     * or null when none showed.
     */
    public static String closeNext(Action action) throws Exception {
        AtomicReference<String> text = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        Thread caller = Thread.currentThread();
        Thread closer = new Thread(() -> {
            while (!done.get()) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w) : null;
                    // closed only once the caller waits in the dialog's modal loop: closed before, the loop never ends
                    if (pane != null && inModalLoop(caller)) {
                        text.compareAndSet(null, String.valueOf(pane.getMessage()));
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
        try {
            action.run();
        } finally {
            done.set(true);
            closer.join(1000);
        }
        return text.get();
    }

    /** whether the thread waits in the modal loop's own wait, the first frame past Object.wait */
    private static boolean inModalLoop(Thread t) {
        for (StackTraceElement e : t.getStackTrace()) {
            if (!e.getClassName().equals("java.lang.Object")) {
                return e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter");
            }
        }
        return false;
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
