package cyveVia;

import rg.corps.Corps;
import rg.thopt.Projet;

/**
 * Stand-in for the host's view of one project point, loaded on creation: its state, its
 * humid-gas values and its substance.
 */
public class PointThopt {
    Projet proj;
    public String name;
    public double T, P, X, V, H, S, W, QPrime, Cond;
    public Corps lecorps;

    public PointThopt(Projet proj, String name) {
        this.proj = proj;
        this.name = name;
        getProperties();
    }

    /** reads the point back from the project; Cond is the water above saturation, kg/kg dry gas */
    public void getProperties() {
        Projet.Point p = proj.point(name);
        T = p.T;
        P = p.P;
        X = p.x;
        V = p.v;
        H = p.h;
        S = p.s;
        W = p.W;
        QPrime = p.qprime;
        Cond = p.msec > 0 ? Math.max(0., W - Corps.wFromEpsi(T, P, 1., p.msec)) : 0.;
        lecorps = p.corps;
    }

    /** writes the flagged T, P, X into the project point, recalculates it and reads it back */
    public void update(boolean updT, boolean updP, boolean updX) {
        Projet.Point p = proj.point(name);
        p.set(updT, T, updP, P, updX, X);
        p.calculate();
        getProperties();
    }
}
