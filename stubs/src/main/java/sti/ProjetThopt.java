package sti;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import cyveVia.Emulable;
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

    /** the port of the server mode, the clients' */
    public static final int PORT = 502;

    /**
     * The server mode: accepts clients on the port, each on its own thread, in the clients' line
     * protocol. "runThopt" with a project file (from the run folder) and a diagram file opens
     * the project with its pilot; "setThopt" with a count and that many values hands them to the
     * pilot's setParameters and calculates; "getThopt" with the project and diagram files is
     * answered "resThopt", the count and the pilot's values. Returns the listening socket.
     */
    public static ServerSocket startServer(int port) throws IOException {
        ServerSocket server = new ServerSocket(port);
        ProjetThopt[] current = new ProjetThopt[1];
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    new Thread(() -> serve(s, current)).start();
                }
            } catch (IOException e) {
                System.out.println("server closed: " + e.getMessage());
            }
        }).start();
        return server;
    }

    static void serve(Socket socket, ProjetThopt[] current) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            for (String cmd = in.readLine(); cmd != null; cmd = in.readLine()) {
                if (cmd.equals("runThopt")) {
                    ProjetThopt p = new ProjetThopt();
                    p.loadSelection(new String[] {in.readLine(), in.readLine(), ".", "server"});
                    p.setVisible(true);
                    current[0] = p;
                } else if (cmd.equals("setThopt")) {
                    String[] values = new String[Integer.parseInt(in.readLine().trim())];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = in.readLine();
                    }
                    Emulable pilot = (Emulable) current[0].pilot;
                    pilot.setParameters(values);
                    pilot.calculate();
                } else if (cmd.equals("getThopt")) {
                    in.readLine();
                    in.readLine();
                    String[] values = ((Emulable) current[0].pilot).getValues();
                    out.println("resThopt");
                    out.println(values.length);
                    for (String v : values) {
                        out.println(v);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Runs a project (args[0]), or the server mode with -server. */
    public static void main(String[] args) throws IOException {
        if (args[0].equals("-server")) {
            startServer(PORT);
            System.out.println("server listening on port " + PORT);
            return;
        }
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
