package rg.thopt;

import javax.swing.JFrame;

/**
 * Stand-in for the host's pilot window: a frame attached to the project it drives.
 */
public class PilotFrame extends JFrame {
    Projet projet;

    public Projet getProjet() {
        return projet;
    }

    public void setProjet(Projet projet) {
        this.projet = projet;
    }
}
