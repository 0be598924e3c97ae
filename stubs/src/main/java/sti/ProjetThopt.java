package sti;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import cyveVia.ExtPilot;
import cyveVia.ExtProcess;
import rg.thopt.Projet;

/**
 * Stand-in for the host's main window (the host cannot be had). Run from the projects folder
 * with a project file name: it loads the project, calculates it once, prints the points and
 * processes, and shows them.
 */
public class ProjetThopt extends JFrame {
    public Projet projet;
    /** the project's pilot frame, if it names one */
    public ExtPilot pilot;
    JTabbedPane tabs = new JTabbedPane();
    JTextArea pointsArea = new JTextArea(), processesArea = new JTextArea();

    public ProjetThopt() {
        super("Projet");
        getContentPane().add(tabs, BorderLayout.CENTER);
        tabs.addTab("Points", new JScrollPane(pointsArea));
        tabs.addTab("Processes", new JScrollPane(processesArea));
        setSize(900, 500);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Loads args[0], the project file, from the folder args[2] (the diagram args[1] and the mode args[3] are ignored). */
    public void loadSelection(String[] args) {
        String dir = args.length > 2 && args[2] != null ? args[2] + "/" : "";
        try {
            projet = Projet.load(dir + args[0]);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e.toString(), e);
        }
        setTitle("Projet " + args[0]);
        for (Object o : projet.getExternalClassInstances()) {
            Object[] ext = (Object[]) o;
            JPanel tab = new JPanel(new BorderLayout());
            tab.add(((ExtProcess) ext[1]).JPanel1, BorderLayout.CENTER);
            JButton calc = new JButton("Calculate");
            calc.addActionListener(e -> {
                projet.calcComponent(ext);
                refresh();
            });
            tab.add(calc, BorderLayout.SOUTH);
            tabs.addTab((String) ext[2], tab);
        }
        calculate();
        if (projet.pilot != null) {
            try {
                pilot = (ExtPilot) Class.forName("cyveVia." + projet.pilot).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("unknown pilot " + projet.pilot, e);
            }
            pilot.setProjet(projet);
            if (projet.pilotParams != null) {
                pilot.readCompParameters(projet.pilotParams);
            }
            pilot.setVisible(true);
        }
    }

    /** Calculates the project and shows and prints its points and processes. */
    public void calculate() {
        projet.calcThopt();
        refresh();
    }

    public void refresh() {
        pointsArea.setText(projet.printPoints());
        processesArea.setText(projet.printProcesses());
    }

    /** Shows the project's view. */
    public void openEditor() {
        setVisible(true);
    }

    public String[] getProcessList() {
        return projet.getProcessList();
    }

    public Vector getProperties(String[] args) {
        return projet.getProperties(args);
    }

    public static void main(String[] args) {
        ProjetThopt p = new ProjetThopt();
        try {
            p.loadSelection(new String[] {args[0], null, ".", "noTest"});
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        System.out.print(p.projet.printPoints());
        System.out.print(p.projet.printProcesses());
        if (p.pilot != null) {
            System.out.println("pilot " + p.projet.pilot + "\t" + p.pilot.saveCompParameters());
        }
        p.setVisible(true);
    }
}
