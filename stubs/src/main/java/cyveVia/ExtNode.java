package cyveVia;

import java.awt.Component;
import java.util.Vector;

import rg.corps.Corps;
import rg.thopt.Projet;

/**
 * Stand-in for the host's base class of external mixer and divider nodes: their structure
 * (main process and branches, from the project's node record) and the calls that hand the
 * node's results back to the project.
 */
public class ExtNode extends ExtProcess {
    public boolean isBuilt;
    public int nBranches;
    public String[] nomBranche;
    public String mainProcess;
    /** the node's host-side component, as the mixers (me) and dividers (de) name it */
    public Component me, de;
    public double Tamont;
    public Vector[] vTransfo, vPoints;

    /** reads the main process and the branches of this node */
    void getStructure() {
        String[] s = proj.nodes.get(getCompName());
        mainProcess = s[0];
        nBranches = s.length - 1;
        nomBranche = new String[nBranches];
        System.arraycopy(s, 1, nomBranche, 0, nBranches);
    }

    /** fills slot index of vTransfo (process, flow) and vPoints (point, T, P, X) */
    public void setupVector(String process, String point, int index, double flow, double T, double P, double X) {
        vTransfo[index] = new Vector();
        vTransfo[index].addElement(process);
        vTransfo[index].addElement(Double.valueOf(flow));
        vPoints[index] = new Vector();
        vPoints[index].addElement(point);
        vPoints[index].addElement(Double.valueOf(T));
        vPoints[index].addElement(Double.valueOf(P));
        vPoints[index].addElement(Double.valueOf(X));
    }

    /** sets the flows of the processes and the T, P, X of the points in the vectors */
    void update(Vector[] transfo, Vector[] points) {
        for (Vector v : transfo) {
            if (v != null) {
                proj.process((String) v.elementAt(0)).flow = (Double) v.elementAt(1);
            }
        }
        for (Vector v : points) {
            if (v != null) {
                Projet.Point p = proj.point((String) v.elementAt(0));
                p.T = (Double) v.elementAt(1);
                p.P = (Double) v.elementAt(2);
                p.x = (Double) v.elementAt(3);
                p.calculate();
            }
        }
    }

    /**
     * Sets the flagged T, P, X of the inlet point of the process (the node's side of a mixer's
     * main process).
     */
    public void updateStraightlyConnectedProcess(String process, String process2, boolean b1, boolean b2, boolean b3,
            boolean updT, double T, boolean updP, double P, boolean updX, double X) {
        updatepoint(proj.process(process).in, updT, T, updP, P, updX, X, false, "", 0.);
    }

    /**
     * Sets the flagged T, P, X of a point, then runs its humid-gas task: "setW and calculate
     * all" (or "... q'") keeps the humidity W given, "setEpsi and calculate" the relative
     * humidity given, "modHum" puts the point's W into its substance's composition. The point
     * is read back.
     */
    public void updatepoint(String name, boolean updT, double T, boolean updP, double P, boolean updX, double X,
            boolean doTask, String task, double value) {
        Projet.Point p = proj.point(name);
        p.set(updT, T, updP, P, updX, X);
        if (doTask && task.startsWith("setW")) {
            p.W = value;
            p.wSet = true;
        } else if (doTask && task.startsWith("setEpsi")) {
            p.calculate();
            p.W = Corps.wFromEpsi(p.T, p.P, value, p.msec);
            p.wSet = true;
        } else if (doTask && task.equals("modHum")) {
            p.corps.setHumidity(p.W);
            p.wSet = false;
        }
        p.calculate();
        getPointProperties(name);
    }

    /** thermocoupler update with a pinch setting, which the stand-in does not use */
    public void updateThermoCoupler(String type, double T1, double T2, double Q, double m, boolean b, double n) {
        updateThermoCoupler(type, T1, T2, Q, m);
    }
}
