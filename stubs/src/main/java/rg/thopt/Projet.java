package rg.thopt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import cyveVia.CorpsExterne;
import cyveVia.ExtNode;
import cyveVia.ExtProcess;
import cyveVia.ExtSubstance;
import cyveVia.Util;
import rg.corps.Corps;

/**
 * Stand-in for the host's project: the points, processes and components of one project
 * file, their properties in the layouts the plug-ins read, and the plain engine.
 * File format: one record a line, tab-separated key=value fields after the record name,
 * '#' starts a comment:
 * <pre>
 * project  unit=kg/s
 * subst    name=fumees  N2=0.75  O2=0.12  CO2=0.06  H2O=0.07   (molar fractions)
 * subst    name=sodium  class=Na                              (an external substance)
 * subst    name=R290-R600  class=TEPlib  mixture=propane-butane  C3H8=0.4  C4H10=0.6
 *          (an external mixture of the class's mixtures file, its fractions optional)
 * point    name=1  subst=eau  T=300  P=1  x=0          (or h= in place of T=; DTsat=5: T is Tsat(P) + 5 K
 *          each time the point is calculated, and with DTsat=0 x stays as given)
 * process  name=pompe  type=Compression  in=1  out=2  flow=1  setFlow=true  eta=0.8
 * process  name=emissions  class=CO2Emission  in=3  out=4  (an external process)
 * node     name=ejecteur  class=GasEjector  main=sortie  branches=moteur,aspire  (external mixer or divider)
 * node     name=admission  type=mixer  main=...  branches=...   (host node: type=mixer or type=divider)
 * process  name=chambre  type=Combustion  in=3  out=4  fuel=combustible  T=1400  (or lambda=; closed=true mode=v|p|T)
 * process  name=compression  type=Compression  in=1  out=2  closed=true  ratio=14  (closed system, volume ratio;
 *          isothermal=true for an isothermal one)
 * process  name=turbine  type=Expansion  in=3  out=4  balance=compresseur  (outlet pressure found so that its work
 *          equals that compression's)
 * hx       name=refroidissement  hot=combustion  cold=eau       (heat exchanger)
 * pilot    class=PiloteTagFremm
 * params   ...   (saved parameters of the component above, handed to readCompParameters)
 * </pre>
 * Pure fluids of the substance table ("eau"), its species and "air" need no subst record.
 */
public class Projet {
    public String unit = "kg/s";
    public Map<String, Corps> substances = new LinkedHashMap<>();
    public Map<String, Point> points = new LinkedHashMap<>();
    public Map<String, Process> processes = new LinkedHashMap<>();
    /** external components: {kind, instance, name, type, main process, saved parameters} */
    public Vector externals = new Vector();
    /** nodes: main process, then the branch processes in order */
    public Map<String, String[]> nodes = new LinkedHashMap<>();
    /** the host's own nodes: mixer or divider */
    public Map<String, String> nodeTypes = new LinkedHashMap<>();
    /** heat exchangers: hot process, cold process */
    public Map<String, String[]> hx = new LinkedHashMap<>();
    /** class of the project's pilot frame, if any, and its saved parameters */
    public String pilot, pilotParams;
    /** processes, external nodes and host nodes in file order, the order of calculation */
    List<Object> order = new ArrayList<>();
    /** values handed to thermocouplers, by component and type: T1, T2, Q, flow */
    public Map<String, double[]> thermocouplers = new LinkedHashMap<>();

    /** A point of the project and its last calculated state. */
    public static class Point {
        public String name, substName;
        public Corps corps;
        public double T, P, x, v, u, h, s;
        /** humid-gas values: W, relative humidity, q', t', dry-gas molar mass; W kept when wSet, else from the substance */
        public double W, epsi, qprime, tprime, msec;
        public boolean wSet;
        /** a point whose T is Tsat(P) + DTsat */
        public boolean tsatSet;
        public double DTsat;

        /** sets the flagged T, P, X */
        public void set(boolean updT, double T, boolean updP, double P, boolean updX, double X) {
            if (updT) {
                this.T = T;
            }
            if (updP) {
                this.P = P;
            }
            if (updX) {
                this.x = X;
            }
        }

        /** the substance, an external one given the point's x (for some a composition) before an inverse call */
        Corps inverse() {
            if (corps instanceof CorpsExterne) {
                ((CorpsExterne) corps).subst.x = x;
            }
            return corps;
        }

        /** Calculates the state of the point from T, P, x through its substance; T from P where tsatSet. */
        public void calculate() {
            if (tsatSet) {
                T = corps.getSatTemperature(P, x) + DTsat;
            }
            double[] hum = corps.humidity(T, P, wSet ? W : -1);
            W = hum[0];
            epsi = hum[1];
            qprime = hum[2];
            tprime = hum[3];
            msec = hum[4];
            corps.CalcPropCorps(T, P, x);
            double[] st = corps.getState();
            x = st[2];
            v = st[3];
            u = st[4];
            h = st[5];
            s = st[6];
        }
    }

    /** A process between two points. */
    public static class Process {
        public String name, type, in, out;
        public double flow, eta = 1., energy, useful, purchased, other;
        public boolean setFlow;
        /** closed-system process, isothermal or not; mode of a closed combustion: v, p or T constant */
        public boolean closed, isothermal;
        public String mode = "p";
        /** compression whose work an expansion gives, its outlet pressure found to match */
        public String balance;
        /** fuel process of a combustion; set outlet T, air factor, share of the fuel heat kept, volume ratio (NaN when not set) */
        public String fuel;
        public double Tset = Double.NaN, lambda = Double.NaN, keep = 1., ratio = Double.NaN;
        /** heat (index 12) of a closed compression or expansion, work (index 24) of a closed combustion */
        public double heat, work;
        /** the external class computing this process, if any */
        public ExtProcess ext;
    }

    /** Loads a project file. */
    public static Projet load(String file) throws IOException {
        Projet p = new Projet();
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {
            for (String l = r.readLine(); l != null; l = r.readLine()) {
                lines.add(l);
            }
        }
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n);
            String kind = line.split("\t", 2)[0].trim();
            try {
                p.read(kind, line);
            } catch (RuntimeException | ReflectiveOperationException e) {
                throw new IllegalArgumentException(file + " line " + (n + 1) + ": " + e.getMessage(), e);
            }
        }
        p.externals.removeElement(null);
        for (Object o : p.externals) {
            Object[] ext = (Object[]) o;
            if (ext[5] != null) {
                ((ExtProcess) ext[1]).readCompParameters((String) ext[5]);
            }
        }
        for (Object o : p.externals) {
            ((ExtProcess) ((Object[]) o)[1]).init();
        }
        return p;
    }

    void read(String kind, String line) throws ReflectiveOperationException {
        String name = Util.extr_value(line, "name");
        switch (kind) {
        case "project":
            unit = value(line, "unit");
            break;
        case "subst":
            substances.put(name, readSubstance(name, line));
            break;
        case "point":
            Point pt = new Point();
            pt.name = name;
            pt.substName = value(line, "subst");
            pt.corps = substance(pt.substName);
            pt.P = Util.lit_d(value(line, "P"));
            pt.x = Util.lit_d(Util.extr_value(line, "x"));
            if (Util.extr_value(line, "T") == null) {
                setH(pt, Util.lit_d(value(line, "h")));
            } else {
                pt.T = Util.lit_d(value(line, "T"));
            }
            pt.tsatSet = Util.extr_value(line, "DTsat") != null;
            pt.DTsat = Util.lit_d(Util.extr_value(line, "DTsat"));
            pt.calculate();
            points.put(name, pt);
            break;
        case "process":
            Process pr = new Process();
            pr.name = name;
            pr.type = Util.extr_value(line, "class") == null ? value(line, "type") : "external";
            pr.in = point(value(line, "in")).name;
            pr.out = point(value(line, "out")).name;
            pr.flow = Util.lit_d(Util.extr_value(line, "flow"));
            pr.setFlow = "true".equals(Util.extr_value(line, "setFlow"));
            if (Util.extr_value(line, "eta") != null) {
                pr.eta = Util.lit_d(Util.extr_value(line, "eta"));
            }
            pr.closed = "true".equals(Util.extr_value(line, "closed"));
            pr.isothermal = "true".equals(Util.extr_value(line, "isothermal"));
            if (Util.extr_value(line, "mode") != null) {
                pr.mode = Util.extr_value(line, "mode");
            }
            pr.fuel = Util.extr_value(line, "fuel");
            pr.balance = Util.extr_value(line, "balance");
            if (Util.extr_value(line, "T") != null) {
                pr.Tset = Util.lit_d(Util.extr_value(line, "T"));
            }
            if (Util.extr_value(line, "lambda") != null) {
                pr.lambda = Util.lit_d(Util.extr_value(line, "lambda"));
            }
            if (Util.extr_value(line, "ratio") != null) {
                pr.ratio = Util.lit_d(Util.extr_value(line, "ratio"));
            }
            processes.put(name, pr);
            order.add(pr);
            if (Util.extr_value(line, "class") != null) {
                pr.ext = (ExtProcess) external(line, "process", name, name);
            }
            break;
        case "node":
            String main = value(line, "main");
            List<String> s = new ArrayList<>(List.of(main));
            s.addAll(List.of(value(line, "branches").split(",")));
            for (String proc : s) {
                process(proc);
            }
            nodes.put(name, s.toArray(new String[0]));
            if (Util.extr_value(line, "class") == null) {
                nodeTypes.put(name, value(line, "type"));
                order.add(name);
            } else {
                external(line, "node", name, main);
                order.add(externals.lastElement());
            }
            break;
        case "hx":
            hx.put(name, new String[] {value(line, "hot"), value(line, "cold")});
            break;
        case "pilot":
            pilot = value(line, "class");
            externals.addElement(null);
            break;
        case "params":
            if (externals.lastElement() == null) {
                pilotParams = line;
            } else {
                ((Object[]) externals.lastElement())[5] = line;
            }
            break;
        case "":
            break;
        default:
            if (!kind.startsWith("#")) {
                throw new IllegalArgumentException("unknown record " + kind);
            }
        }
    }

    /** creates a component by its class name and lists it among the external classes */
    Object external(String line, String kind, String name, String main) throws ReflectiveOperationException {
        ExtProcess o = (ExtProcess) newInstance(value(line, "class"));
        o.proj = this;
        o.tfe = new ComposantExt(this, name);
        if (o instanceof ExtNode) {
            ((ExtNode) o).me = o.tfe;
            ((ExtNode) o).de = o.tfe;
        }
        externals.addElement(new Object[] {kind, o, name, o.getType(), main, null});
        return o;
    }

    static Object newInstance(String cls) throws ReflectiveOperationException {
        return Class.forName(cls.contains(".") ? cls : "cyveVia." + cls).getDeclaredConstructor().newInstance();
    }

    public Vector getExternalClassInstances() {
        return externals;
    }

    Corps readSubstance(String name, String line) throws ReflectiveOperationException {
        String cls = Util.extr_value(line, "class");
        if (cls != null) {
            CorpsExterne c = new CorpsExterne((ExtSubstance) newInstance(cls));
            if (Util.extr_value(line, "mixture") != null) {
                c.subst.selectMixture(Util.extr_value(line, "mixture"), line);
            }
            c.name = name;
            return c;
        }
        List<String> sp = new ArrayList<>();
        List<Double> fr = new ArrayList<>();
        for (String field : line.split("\t")) {
            String[] kv = field.split("=", 2);
            if (kv.length == 2 && !kv[0].equals("name")) {
                sp.add(kv[0].trim());
                fr.add(Util.lit_d(kv[1]));
            }
        }
        double[] f = new double[fr.size()];
        for (int i = 0; i < f.length; i++) {
            f[i] = fr.get(i);
        }
        return new Corps(name, sp.toArray(new String[0]), f);
    }

    static String value(String line, String key) {
        String v = Util.extr_value(line, key);
        if (v == null) {
            throw new IllegalArgumentException("missing " + key);
        }
        return v;
    }

    /** the substance of that name, created on first use for the host's own substances */
    public Corps substance(String name) {
        Corps c = substances.get(name);
        if (c == null) {
            c = (Corps) Corps.createSubstance(name);
            if (c == null) {
                throw new IllegalArgumentException("unknown substance " + name);
            }
            substances.put(name, c);
        }
        return c;
    }

    public Point point(String name) {
        Point p = points.get(name);
        if (p == null) {
            throw new IllegalArgumentException("unknown point " + name);
        }
        return p;
    }

    public Process process(String name) {
        Process p = processes.get(name);
        if (p == null) {
            throw new IllegalArgumentException("unknown process " + name);
        }
        return p;
    }

    public String[] getProcessList() {
        return processes.keySet().toArray(new String[0]);
    }

    /**
     * Properties of one part of the project, by args[0]:
     * "project": 0 flow unit;
     * "point": 0 Corps, 1 substance name, 2 to 8 T, P, X, V, U, H, S, 9 "isTsatSet=true|false",
     * 10 DTsat, 11 "isPsatSet=false";
     * "subst": 0 to 6 T, P, X, V, U, H, S of the substance's current state, 7 molar mass;
     * "process": 0 type, 1 inlet point, 2 outlet point, 3 flow, 4 energy (work of a compression
     * or expansion, heat of an exchange as a positive amount, fuel heat of a combustion), 12 heat of a closed
     * compression or expansion, 24 work of a closed combustion.
     */
    public Vector getProperties(String[] args) {
        Vector v = new Vector();
        switch (args[0]) {
        case "project":
            v.addElement(unit);
            break;
        case "point":
            Point p = point(args[1]);
            v.addElement(p.corps);
            v.addElement(p.substName);
            for (double d : new double[] {p.T, p.P, p.x, p.v, p.u, p.h, p.s}) {
                v.addElement(Double.valueOf(d));
            }
            v.addElement("isTsatSet=" + p.tsatSet);
            v.addElement(Double.valueOf(p.DTsat));
            v.addElement("isPsatSet=false");
            break;
        case "subst":
            v = substance(args[1]).getSubstProperties();
            break;
        case "process":
            Process pr = process(args[1]);
            v.addElement(pr.type);
            v.addElement(pr.in);
            v.addElement(pr.out);
            v.addElement(Double.valueOf(pr.flow));
            v.addElement(Double.valueOf(pr.energy));
            while (v.size() < 25) {
                v.addElement(Double.valueOf(v.size() == 12 ? pr.heat : v.size() == 24 ? pr.work : 0.));
            }
            break;
        default:
            throw new IllegalArgumentException("unknown property kind " + args[0]);
        }
        return v;
    }

    /**
     * Calculates the project: the points, then the processes and nodes in file order, then the
     * processes no external class computes once more, in file order. A process that is
     * not set-flow takes the flow of the process feeding its inlet. A Compression or Expansion
     * sets its outlet from its isentropic efficiency at the outlet pressure (an Expansion with
     * balance= at the pressure where its work is that compression's), a Throttle keeps h, an
     * Exchange keeps its outlet; the energy is flow x (h out - h in), for an Exchange the heat
     * exchanged as a positive amount.
     */
    public void calcThopt() {
        for (Point p : points.values()) {
            p.calculate();
        }
        for (Object o : order) {
            if (o instanceof Process) {
                calcProcess((Process) o);
            } else if (o instanceof String) {
                calcNode((String) o);
            } else {
                calcComponent((Object[]) o);
            }
        }
        calcPlainProcesses();
    }

    /** calculates once more, in file order, the processes no external class computes, after the external components */
    void calcPlainProcesses() {
        for (Process pr : processes.values()) {
            if (pr.ext == null) {
                calcProcess(pr);
            }
        }
    }

    /** calculates a host node */
    public void calcComponent(String node) {
        calcNode(node);
    }

    /** what a component's Calculate button runs: the component once, then the plain processes */
    public void calcComponent(Object[] ext) {
        if (ext[0].equals("process")) {
            calcProcess(process((String) ext[2]));
        } else {
            ((ExtProcess) ext[1]).calculateProcess();
        }
        calcPlainProcesses();
    }

    /** the flow of the process feeding this one's inlet, or its own flow when none does */
    double inletFlow(Process pr) {
        double m = pr.flow;
        for (Process up : processes.values()) {
            if (up.out.equals(pr.in) && up != pr) {
                m = up.flow;
            }
        }
        return m;
    }

    void calcProcess(Process pr) {
        Point in = point(pr.in), out = point(pr.out);
        if (!pr.setFlow) {
            pr.flow = inletFlow(pr);
        }
        if (pr.ext != null) {
            pr.ext.calculateProcess();
        }
        switch (pr.type) {
        case "Compression":
        case "Expansion":
            if (pr.closed) {
                closedCompression(pr, in, out);
                return;
            }
            if (pr.balance == null) {
                isentropic(pr, in, out);
                break;
            }
            double lo = 0, hi = in.P, w = process(pr.balance).energy;
            for (int i = 0; i < 60; i++) {
                out.P = (lo + hi) / 2;
                isentropic(pr, in, out);
                if (pr.flow * (in.h - out.h) > w) {
                    lo = out.P;
                } else {
                    hi = out.P;
                }
            }
            break;
        case "Throttle":
            setH(out, in.h);
            break;
        case "Combustion":
            combustion(pr, in, out);
            return;
        case "external":
            break;
        default:
            out.calculate();
            pr.energy = pr.flow * Math.abs(out.h - in.h);
            return;
        }
        pr.energy = pr.flow * (out.h - in.h);
    }

    /** sets the outlet of a compression or expansion from its isentropic efficiency at the outlet pressure */
    void isentropic(Process pr, Point in, Point out) {
        out.inverse().getT_from_sP(in.s, out.P);
        double his = out.corps.getState()[5];
        setH(out, pr.type.equals("Compression") ? in.h + (his - in.h) / pr.eta : in.h + pr.eta * (his - in.h));
    }

    /**
     * A closed-system compression or expansion of the gas: to the volume ratio when set (larger
     * over smaller volume), else to the outlet pressure. Adiabatic with the isentropic
     * efficiency: energy is the work received, flow x (u out - u in), and no heat. Isothermal:
     * energy is the work received, flow R T ln(v in / v out), and heat its opposite.
     */
    void closedCompression(Process pr, Point in, Point out) {
        Corps c = out.corps;
        double cv = c.cpGas() - c.rGas();
        boolean comp = pr.type.equals("Compression");
        double vOut = comp ? in.v / pr.ratio : in.v * pr.ratio;
        if (Double.isNaN(pr.ratio)) {
            vOut = c.rGas() * (pr.isothermal ? in.T : in.T * Math.pow(out.P / in.P, c.rGas() / c.cpGas())) / (out.P * 100);
        }
        if (pr.isothermal) {
            out.T = in.T;
            pr.energy = pr.flow * c.rGas() * in.T * Math.log(in.v / vOut);
            pr.heat = -pr.energy;
        } else {
            double uis = cv * in.T * Math.pow(in.v / vOut, c.rGas() / cv) - c.cpGas() * Corps.T0;
            out.T = c.getT_from_u(comp ? in.u + (uis - in.u) / pr.eta : in.u + pr.eta * (uis - in.u));
            pr.heat = 0.;
        }
        out.P = c.rGas() * out.T / (vOut * 100);
        out.calculate();
        if (!pr.isothermal) {
            pr.energy = pr.flow * (out.u - in.u);
        }
    }

    /**
     * A combustion of its fuel process's substance in the inlet gas: to the set outlet T, or with
     * the set air factor lambda (O2 given over O2 needed); the gas keeps the share keep of the
     * fuel's heating value. Open, at its inlet's pressure, or closed at constant v, p or T. The
     * fuel flow goes to the fuel process, the flow to this one is inlet plus fuel; energy is the
     * fuel heat, work (closed) the work received by the gas.
     */
    void combustion(Process pr, Point in, Point out) {
        double mIn = inletFlow(pr);
        Process fuel = pr.fuel == null ? null : process(pr.fuel);
        Corps fc = fuel == null ? null : point(fuel.in).corps;
        double lhv = fc == null ? 0 : (Double) fc.getGasComposition().elementAt(5);
        Corps c = out.corps;
        boolean volume = pr.closed && pr.mode.equals("v"), isoT = pr.closed && pr.mode.equals("T");
        double P = volume || isoT ? out.P : in.P;
        double mf;
        double[] air = new double[1];
        if (!Double.isNaN(pr.lambda) && fc != null) {
            Corps.burn(in.corps, 1., fc, 1., air);
            mf = mIn * air[0] / pr.lambda;
        } else {
            c.CalcPropCorps(pr.Tset, P, 1.);
            double e = volume ? c.getState()[4] : c.getState()[5], eIn = volume ? in.u : in.h;
            mf = mIn * (e - eIn) / (lhv * pr.keep - e);
        }
        double m = mIn + mf, q = mf * lhv * pr.keep;
        pr.work = 0;
        if (isoT) {
            out.T = in.T;
            double uOut = c.cpGas() * (out.T - Corps.T0) - c.rGas() * out.T;
            pr.work = m * uOut - mIn * in.u - q;
            double vOut = mIn * in.v / m * Math.exp(-pr.work / (m * c.rGas() * out.T));
            out.P = c.rGas() * out.T / (vOut * 100);
        } else if (volume) {
            out.T = c.getT_from_u((mIn * in.u + q) / m);
            out.P = c.rGas() * out.T / (mIn * in.v / m * 100);
        } else {
            out.P = P;
            out.T = c.getT_from_hP((mIn * in.h + q) / m, P);
        }
        out.calculate();
        if (pr.closed && !volume && !isoT) {
            pr.work = -P * 100 * (m * out.v - mIn * in.v);
        }
        pr.flow = m;
        if (fuel != null) {
            fuel.flow = mf;
        }
        pr.energy = mf * lhv;
    }

    /**
     * A host node: a mixer gives its main process the sum of the branch flows at their mixed
     * enthalpy; a divider gives the branch that is not set-flow what the others leave, and its
     * state to the branches' inlets.
     */
    void calcNode(String name) {
        String[] s = nodes.get(name);
        Process main = process(s[0]);
        if (nodeTypes.get(name).equals("mixer")) {
            double m = 0, mh = 0;
            for (int i = 1; i < s.length; i++) {
                Process b = process(s[i]);
                m += b.flow;
                mh += b.flow * point(b.out).h;
            }
            main.flow = m;
            setH(point(main.in), mh / m);
        } else {
            Process rest = null;
            double m = main.flow;
            for (int i = 1; i < s.length; i++) {
                Process b = process(s[i]);
                Point p = point(b.in);
                p.T = point(main.out).T;
                p.calculate();
                if (b.setFlow) {
                    m -= b.flow;
                } else {
                    rest = b;
                }
            }
            if (rest != null) {
                rest.flow = m;
            }
        }
    }

    /**
     * A heat exchanger: the cold process takes the heat the hot one gives up (for a combustion,
     * the share of the fuel heat not kept).
     */
    public void calcHx(String name) {
        Process hot = process(hx.get(name)[0]), cold = process(hx.get(name)[1]);
        if (!cold.setFlow) {
            cold.flow = inletFlow(cold);
        }
        double q = hot.type.equals("Combustion") ? hot.energy * (1 - hot.keep) : -hot.energy;
        if (cold.flow > 0) {
            setH(point(cold.out), point(cold.in).h + q / cold.flow);
            cold.energy = q;
        }
    }

    /**
     * Sets a process, as a pilot does: its set-flow flag, its flow when updFlow, and the values
     * whose flag is set: for a Compression or Expansion 1 isentropic efficiency, 2 volume ratio;
     * for a Combustion 1 outlet T, 2 air factor, 3 share of the fuel heat kept (setting one of T
     * and lambda alone clears the other). Calculates it when recalc.
     */
    public void updateProcess(String name, boolean recalc, boolean setFlow, boolean updFlow, double flow, boolean[] upd,
            double[] val) {
        Process pr = process(name);
        pr.setFlow = setFlow;
        if (updFlow) {
            pr.flow = flow;
        }
        boolean comb = pr.type.equals("Combustion"), lambda = upd.length > 1 && upd[1];
        if (comb && upd[0] != lambda) {
            pr.Tset = Double.NaN;
            pr.lambda = Double.NaN;
        }
        for (int i = 0; i < upd.length; i++) {
            if (!upd[i]) {
                continue;
            }
            if (i == 0 && comb) {
                pr.Tset = val[i];
            } else if (i == 0) {
                pr.eta = val[i];
            } else if (i == 1 && comb) {
                pr.lambda = val[i];
            } else if (i == 1) {
                pr.ratio = val[i];
            } else if (i == 2) {
                pr.keep = val[i];
            }
        }
        if (recalc) {
            calcProcess(pr);
        }
    }

    /**
     * Sets a point from the texts: 0 name, then flag and value of T (1, 2), P (3, 4) and X (5, 6);
     * the point is recalculated.
     */
    public void updatePoint(Vector v) {
        Point p = point((String) v.elementAt(0));
        boolean[] upd = new boolean[3];
        double[] val = new double[3];
        for (int i = 0; i < 3; i++) {
            upd[i] = Boolean.parseBoolean((String) v.elementAt(1 + 2 * i));
            val[i] = Util.lit_d((String) v.elementAt(2 + 2 * i));
        }
        p.set(upd[0], val[0], upd[1], val[1], upd[2], val[2]);
        p.calculate();
    }

    /** one entry a process and node: type=..., name=... */
    public String[] getEditorComponentList() {
        List<String> l = new ArrayList<>();
        for (Process pr : processes.values()) {
            l.add("type=" + (pr.ext == null ? pr.type : pr.ext.getType()) + "\tname=" + pr.name);
        }
        for (String n : nodes.keySet()) {
            l.add("type=" + nodeTypes.getOrDefault(n, "external node") + "\tname=" + n);
        }
        return l.toArray(new String[0]);
    }

    public String[] getHxList() {
        return hx.keySet().toArray(new String[0]);
    }

    /** sets the point's enthalpy at its pressure, and x to the quality found */
    void setH(Point p, double h) {
        p.T = p.inverse().getT_from_hP(h, p.P);
        p.x = p.corps.getQuality()[0];
        p.calculate();
    }

    /**
     * One line a point: T, P, x, v, h, s, the humid-gas values where the gas holds water vapour,
     * and the saturation values where the substance has them.
     */
    public String printPoints() {
        StringBuilder b = new StringBuilder();
        for (Point p : points.values()) {
            b.append("point ").append(p.name).append("\tsubst=").append(p.substName)
                    .append("\tT=").append(Util.aff_d(p.T)).append("\tP=").append(Util.aff_d(p.P))
                    .append("\tx=").append(Util.aff_d(p.x)).append("\tv=").append(Util.aff_d(p.v))
                    .append("\th=").append(Util.aff_d(p.h)).append("\ts=").append(Util.aff_d(p.s));
            if (p.W > 0) {
                b.append("\tW=").append(Util.aff_d(p.W)).append("\tepsi=").append(Util.aff_d(p.epsi))
                        .append("\tq'=").append(Util.aff_d(p.qprime)).append("\tt'=").append(Util.aff_d(p.tprime));
            }
            double psat = p.corps.getSatPressure(p.T, p.x);
            if (psat > 0) {
                b.append("\tTsat=").append(Util.aff_d(p.corps.getSatTemperature(p.P, p.x)))
                        .append("\tPsat=").append(Util.aff_d(psat));
            }
            b.append('\n');
        }
        return b.toString();
    }

    public String printProcesses() {
        StringBuilder b = new StringBuilder();
        for (Process pr : processes.values()) {
            b.append("process ").append(pr.name).append("\ttype=").append(pr.type).append("\tin=").append(pr.in)
                    .append("\tout=").append(pr.out).append("\tflow=").append(Util.aff_d(pr.flow))
                    .append("\tenergy=").append(Util.aff_d(pr.energy));
            if (pr.ext != null || pr.useful != 0 || pr.purchased != 0 || pr.other != 0) {
                b.append("\tuseful=").append(Util.aff_d(pr.useful)).append("\tpurchased=")
                        .append(Util.aff_d(pr.purchased)).append("\tother=").append(Util.aff_d(pr.other));
            }
            b.append('\n');
        }
        for (Map.Entry<String, double[]> tc : thermocouplers.entrySet()) {
            double[] d = tc.getValue();
            b.append("thermocoupler ").append(tc.getKey()).append("\tT1=").append(Util.aff_d(d[0]))
                    .append("\tT2=").append(Util.aff_d(d[1])).append("\tQ=").append(Util.aff_d(d[2]))
                    .append("\tflow=").append(Util.aff_d(d[3])).append('\n');
        }
        for (Object o : externals) {
            Object[] ext = (Object[]) o;
            b.append("params ").append(ext[2]).append('\t').append(((ExtProcess) ext[1]).saveCompParameters()).append('\n');
        }
        return b.toString();
    }
}
