package rg.thopt;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * Stand-in for the host-side component of an external class: it writes what the class hands
 * back into the project.
 */
public class ComposantExt extends JPanel {
    Projet projet;
    String name;

    public ComposantExt(Projet projet, String name) {
        this.projet = projet;
        this.name = name;
    }

    public String getCompName() {
        return name;
    }

    /** sets the outlet point of this process to the state T, P, X in the vector */
    public void setupPointAval(Vector v) {
        Projet.Point p = projet.point(projet.process(name).out);
        p.T = (Double) v.elementAt(0);
        p.P = (Double) v.elementAt(1);
        p.x = (Double) v.elementAt(2);
        p.calculate();
    }

    /** the useful, purchased and other energies of the process named in the vector */
    public void updateProcess(Vector v) {
        Projet.Process p = projet.process((String) v.elementAt(0));
        p.useful = (Double) v.elementAt(1);
        p.purchased = (Double) v.elementAt(2);
        p.other = (Double) v.elementAt(3);
    }
}
