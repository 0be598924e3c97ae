package cyveVia;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

import rg.corps.Corps;
import rg.thopt.ComposantExt;
import rg.thopt.Projet;

/**
 * Stand-in for the host's base class of external processes (and, through ExtNode, of mixer
 * and divider nodes): the component's screen, its host-side component, and the calls that
 * read and write the project.
 */
public class ExtProcess {
    public JPanel JPanel1 = new JPanel();
    public String type;
    public String[] thermoCouplerTypes = new String[0];
    public String tab = "\t";
    public Projet proj;
    /** the host-side component (a ComposantExt) */
    public Component tfe;

    /** state of the last point read by getPointProperties */
    public double Tpoint, Ppoint, Xpoint, Vpoint, Upoint, Hpoint, Spoint;
    /** humid-gas values of the last point read: humidity W, relative humidity, q', t', dry-gas molar mass */
    public double Wpoint, Epsipoint, QPrimepoint, Tprimepoint, M_secpoint;
    public String nomCorps;
    public Corps lecorps;
    /** state of the substance read by getSubstProperties; typeSubst 3 pure gas, 4 gas mixture, 2 condensable, 6 external */
    public double Hsubst, Vsubst, Ssubst, Msubst;
    public int typeSubst;

    public String getType() {
        return "";
    }

    public String getClassDescription() {
        return "";
    }

    /** called whenever the component is built */
    public void init() {
    }

    /** called when the calculation button is pressed */
    public void calculateProcess() {
    }

    public void readCompParameters(String ligne_data) {
    }

    public String saveCompParameters() {
        return "";
    }

    /** the component's name in the project */
    public String getCompName() {
        return ((ComposantExt) tfe).getCompName();
    }

    public void getPointProperties(String name) {
        Projet.Point p = proj.point(name);
        p.calculate();
        Tpoint = p.T;
        Ppoint = p.P;
        Xpoint = p.x;
        Vpoint = p.v;
        Upoint = p.u;
        Hpoint = p.h;
        Spoint = p.s;
        Wpoint = p.W;
        Epsipoint = p.epsi;
        QPrimepoint = p.qprime;
        Tprimepoint = p.tprime;
        M_secpoint = p.msec;
        nomCorps = p.substName;
        lecorps = p.corps;
    }

    public void getSubstProperties(String name) {
        Corps c = proj.substance(name);
        Vector v = c.getSubstProperties();
        Vsubst = (Double) v.elementAt(3);
        Hsubst = (Double) v.elementAt(5);
        Ssubst = (Double) v.elementAt(6);
        Msubst = (Double) v.elementAt(7);
        int n = (Integer) c.getGasComposition().elementAt(0);
        typeSubst = c instanceof CorpsExterne ? ((CorpsExterne) c).subst.typeCorps : n > 1 ? 4 : n == 1 ? 3 : 2;
    }

    /** the state of the last point read: T, P, X */
    public Vector getProperties() {
        Vector v = new Vector();
        v.addElement(Double.valueOf(Tpoint));
        v.addElement(Double.valueOf(Ppoint));
        v.addElement(Double.valueOf(Xpoint));
        return v;
    }

    /** process name, useful, purchased and other energy, for ComposantExt.updateProcess */
    public Vector setEnergyTypes(String process, double utile, double payante, double autre) {
        Vector v = new Vector();
        v.addElement(process);
        v.addElement(Double.valueOf(utile));
        v.addElement(Double.valueOf(payante));
        v.addElement(Double.valueOf(autre));
        return v;
    }

    /** hands the thermocoupler of that type its inlet and outlet temperatures, heat and flow */
    public void updateThermoCoupler(String type, double T1, double T2, double Q, double m) {
        proj.thermocouplers.put(getCompName() + " " + type, new double[] {T1, T2, Q, m});
    }

    /** UA of the thermocoupler of that type; the stand-in sizes no exchangers and gives 0 */
    public double getUA(String type) {
        return 0.;
    }
}
