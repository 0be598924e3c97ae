/*
 * Builds a Swing window that talks to a server over one TCP connection, sending line-based text
 * commands and showing the lines the server sends back. The frame holds a single shared Socket:
 * any action that needs it opens it lazily to the typed host on port 502, the connect button
 * replaces it, and the disconnect button drops it. Every command starts with a keyword line:
 * "runThopt" sends the project and diagram file names, "setThopt" sends a value count followed by
 * the temperature text and the slider's percent, and "getThopt" sends the file names and then
 * waits for a reply headed "resThopt". The slider position is kept in a field by stateChanged,
 * while the temperature goes out exactly as typed. Every I/O failure ends in a warning dialog
 * rather than an exception.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lays out every widget with absolute bounds and keeps the connection and the last entered values
 * as instance state shared by all button actions.
 */
public class ThoptClient
        extends JFrame implements  ActionListener,ChangeListener {
    /**
     * Null until the first action that needs it; from then on every command reuses this connection
     * until the disconnect button clears it or the connect button replaces it.
     */
    Socket socket;
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuFile = new JMenu();
    JMenuItem jMenuFileExit = new JMenuItem();
    JButton bDeconnect = new JButton();
    JButton bConnect = new JButton();

    JTextField IP_value = new JTextField();

    JLabel jLabel1 = new JLabel();

    JLabel jLabel3 = new JLabel();
    JTextField projectFile = new JTextField();
    JLabel jLabel4 = new JLabel();
    JSlider jSlider1 = new JSlider();
    JLabel jLabel5 = new JLabel();
    JButton bLoadThopt= new JButton();

    JLabel jLabel2 = new JLabel();
    JButton bGetResults = new JButton();
    JTextField Text_value = new JTextField();
    JLabel jLabel6 = new JLabel();
    JTextField jTextField4 = new JTextField();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel10 = new JLabel();
    JLabel jLabel11 = new JLabel();
    JTextArea jTextArea1 = new JTextArea();

    /**
     * Percent sent as the second "setThopt" value; starts at 50, which matches a default JSlider's
     * initial value, so both agree until the slider first moves.
     */
    int reglagepuissance;
    int text_s;
    /**
     * Port used for every connection this frame opens, whichever button opens it.
     */
    int PORT = 502;
    int nbrmot;
    int adressedebut;
    String puissTAG;
    /**
     * Refreshed from the temperature field on every slider change; a field that does not parse
     * makes it 0 after a dialog.
     */
    double Text;
    JLabel jLabel12 = new JLabel();
    JTextField diagramFile = new JTextField();

    /**
     * Both streams are rebuilt around the current socket on each command, so they always match the
     * connection that was just used.
     */
    BufferedReader in;
    PrintWriter out;
    JButton bSetThopt = new JButton();
    /**
     * Set only after a "runThopt" write succeeds; once true it stays true for the frame's life, so
     * every later launch asks before reopening.
     */
    boolean projectOpened = false;

    /**
     * Builds the widgets first, so the window is only shown once fully laid out; the title set
     * here replaces the one set in jbInit.
     */
    public ThoptClient() {
        try {
            jbInit();
            setVisible(true);
            setTitle("Emulateur de Thermoptim");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Component initialization.
     *
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception  {
        // With a null layout, the setBounds calls below are the only thing that positions each
        // component, so a new widget needs explicit bounds or it stays invisible.
        this.getContentPane().setLayout(null);
        this.setSize(new Dimension(531, 500));
        this.setTitle("client mobdbus tcp java");
        jMenuFile.setText("File");
        jMenuFileExit.setText("Exit");
        jMenuFileExit.addActionListener(new
                ThoptClient_jMenuFileExit_ActionAdapter(this));
        bConnect.setFont(new Font("Comic Sans MS", Font.PLAIN, 12));
        bConnect.setText("connexion serveur Modbus");
        bConnect.addActionListener(new ThoptClient_bConnect_actionAdapter(this));
        bConnect.setBounds(new Rectangle(305, 5, 184, 24));
        bDeconnect.setFont(new Font("Comic Sans MS", Font.PLAIN, 12));
        bDeconnect.setText("déconnexion");
        bDeconnect.addActionListener(new ThoptClient_bDeconnect_actionAdapter(this));
        bDeconnect.setBounds(new Rectangle(303, 39, 185, 24));

        jLabel1.setFont(new Font("Arial", Font.BOLD, 14));
        jLabel1.setForeground(Color.red);
        jLabel1.setToolTipText("");
        jLabel1.setText("Paramètres MODBUS");
        jLabel1.setBounds(new Rectangle(21, 9, 173, 24));
        jLabel3.setFont(new Font("Tahoma", Font.BOLD, 12));
        jLabel3.setForeground(Color.magenta);
        jLabel3.setToolTipText("");
        jLabel3.setText("Adresse IP serveur");
        jLabel3.setBounds(new Rectangle(331, 72, 141, 24));
        jLabel4.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabel4.setToolTipText("");
        jLabel4.setText("fichier de projet");
        jLabel4.setBounds(new Rectangle(11, 39, 137, 24));
        jLabel5.setFont(new Font("Tahoma", Font.BOLD, 12));
        jLabel5.setToolTipText("");
        jLabel5.setText("% puissance  TAG");
        jLabel5.setBounds(new Rectangle(13, 306, 148, 24));
        bLoadThopt.setFont(new Font("Tahoma", Font.PLAIN, 12));
        bLoadThopt.setText("Lancement de Thermoptim");
        bLoadThopt.addActionListener(new ThoptClient_bLoadThopt_actionAdapter(this));
        bLoadThopt.setBounds(new Rectangle(14, 122, 211, 24));
        jLabel2.setFont(new Font("Arial", Font.BOLD, 14));
        jLabel2.setForeground(Color.blue);
        jLabel2.setToolTipText("");
        jLabel2.setText("Variables état TAG");
        jLabel2.setBounds(new Rectangle(21, 227, 181, 24));
        bGetResults.setText("Récupération des résultats");
        bGetResults.addActionListener(new ThoptClient_bGetResults_actionAdapter(this));
        bGetResults.setBounds(new Rectangle(271, 197, 197, 24));
        bGetResults.setActionCommand("Récupération");

        jLabel6.setFont(new Font("Arial", Font.BOLD, 12));
        jLabel6.setRequestFocusEnabled(true);
        jLabel6.setToolTipText("");
        jLabel6.setText("Text (°C)");
        jLabel6.setBounds(new Rectangle(18, 276, 106, 24));
        jLabel7.setFont(new Font("Arial", Font.BOLD, 12));
        jLabel7.setToolTipText("");
        jLabel7.setText("adresse de début");
        jLabel7.setBounds(new Rectangle(270, 470, 100, 24));

        jTextArea1.setBorder(BorderFactory.createLineBorder(Color.black));
        jTextArea1.setText("");
        jLabel8.setFont(new Font("Arial", Font.BOLD, 12));
        jLabel8.setToolTipText("");
        jLabel8.setBounds(new Rectangle(255, 240, 169, 24));
        jLabel8.setText("Variables retournées");
        jSlider1.setBounds(new Rectangle(25, 335, 137, 24));
        jTextField4.setBounds(new Rectangle(407, 471, 41, 24));
        jLabel12.setBounds(new Rectangle(9, 76, 137, 24));
        jLabel12.setText("fichier de schéma");
        jLabel12.setToolTipText("");
        jLabel12.setFont(new Font("Tahoma", Font.BOLD, 11));
        diagramFile.setBounds(new Rectangle(131, 75, 127, 24));
        diagramFile.setText("TAG_demo.dia");

        bSetThopt.addActionListener(this);
        bSetThopt.setBounds(new Rectangle(14, 180, 179, 24));
        bSetThopt.setText("Envoi paramétrage");
        bSetThopt.addActionListener(new ThoptClient_bSetThopt_actionAdapter(this));
        bSetThopt.setFont(new Font("Tahoma", Font.PLAIN, 12));
        this.getContentPane().add(jLabel1);
        jLabel11.setText("x.martin1");
        jLabel11.setBounds(new Rectangle(45, 471, 100, 24));
        jMenuBar1.add(jMenuFile);
        jMenuFile.add(jMenuFileExit);
        jLabel9.setText("0%");
        jLabel9.setBounds(new Rectangle(8, 335, 44, 24));
        jLabel10.setText("100%");
        jLabel10.setBounds(new Rectangle(161, 334, 65, 24));
        bGetResults.addActionListener(this);
        bLoadThopt.addActionListener(this);
        bConnect.addActionListener(this);
        jSlider1.addChangeListener(this);
        bDeconnect.addActionListener(this);

        projectFile.setText("TAG_demo.prj");
        projectFile.setBounds(new Rectangle(130, 39, 127, 24));
        IP_value.setText("127.0.0.1");
        IP_value.setBounds(new Rectangle(333, 97, 100, 24));
        Text_value.setText("19.33");
        Text_value.setBounds(new Rectangle(101, 276, 73, 24));
        jTextField4.setText("0");

        this.setJMenuBar(jMenuBar1);
        // Always-on scroll bars keep long result lines and long result lists readable inside the
        // fixed 275 by 168 area.
        JScrollPane scrollingarea2 = new JScrollPane(jTextArea1,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollingarea2.setBounds(new Rectangle(228, 271, 275, 168));
        this.getContentPane().add(scrollingarea2);
        this.getContentPane().add(jLabel8);
        this.getContentPane().add(projectFile);
        this.getContentPane().add(diagramFile, null);
        this.getContentPane().add(jLabel12, null);
        this.getContentPane().add(jLabel4);
        this.getContentPane().add(bConnect);
        this.getContentPane().add(bDeconnect);
        this.getContentPane().add(jLabel3);
        this.getContentPane().add(IP_value);
        this.getContentPane().add(bLoadThopt);

        this.getContentPane().add(jTextField4);
        this.getContentPane().add(jLabel7);
        this.getContentPane().add(jLabel11);
        this.getContentPane().add(jLabel2);
        this.getContentPane().add(Text_value);
        this.getContentPane().add(jLabel6);
        this.getContentPane().add(bSetThopt, null);
        this.getContentPane().add(bGetResults);
        this.getContentPane().add(jLabel5);
        this.getContentPane().add(jLabel10);
        this.getContentPane().add(jLabel9);
        this.getContentPane().add(jSlider1);
        // The text area is already the scroll pane's view from its constructor; this adds it again
        // as the viewport's view.
        scrollingarea2.getViewport().add(jTextArea1, null);
        // Read-only because the area only shows the lines received from the server.
        jTextArea1.setEditable(false);
        socket=null;
        reglagepuissance=50;
        Text=16.00;
        // These two lines replace the file names set earlier, so the fields open with these names
        // and they are what the first command sends.
        diagramFile.setText("TAG_LM2500G4_ModBus.dia");
        projectFile.setText("TAG_LM2500G4_simu.prj");

    }
    /**
     * Keeps the slider percent in reglagepuissance and re-parses the temperature field each time
     * the slider moves; for example, moving to 75 with "19,33" typed stores 75 and shows the
     * format dialog, then sets Text to 0.
     */
    public void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider) e.getSource();

        reglagepuissance= source.getValue();
        Text=lit_d(Text_value.getText());
    }
    public void actionPerformed(ActionEvent e) {
    }
    /**
     * Ends the whole JVM at once; the socket is left to be released by process exit.
     */
    void jMenuFileExit_actionPerformed(ActionEvent actionEvent) {
        System.exit(0);
    }

    public static void main(String[] args) {
        ThoptClient client1 = new ThoptClient();
        // The constructor has already made the frame visible; this call shows it again.
        client1.show();
    }
    /**
     * Writes the 8 bytes in ByteBuffer's default big-endian order, so 1.0 gives 3F F0 followed by
     * six zero bytes.
     */
    public static byte[] toByteArray(double value) {
        byte[] bytes = new byte[8];
        ByteBuffer.wrap(bytes).putDouble(value);
        return bytes;
    }
    /**
     * Reads the first 8 bytes as a big-endian double and ignores any bytes after them; an array
     * shorter than 8 bytes throws BufferUnderflowException.
     */
    public static double toDouble(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getDouble();
    }
    /**
     * Throws NumberFormatException for text that is not a whole number, including a null line;
     * callers catch it to show their own dialog.
     */
    public static int lit_i(String s){
        return(Integer.parseInt(s));
    }
    /**
     * Never throws on bad text: it shows an alert owned by a new throwaway frame and returns 0, so
     * 0 cannot be told apart from a typed "0".
     */
    public static double lit_d(String s){
        try{
            return(Double.parseDouble(s));
        }catch(NumberFormatException nfe)
        {
            String alertemsg="Watch out! the number format is inadequate.";
            JOptionPane.showMessageDialog(new JFrame(), alertemsg);
            return(0);
        }
    }
    public static String aff_i(int i){
        return(Integer.toString(i));
    }
    /**
     * Sends "setThopt", the count 2, the temperature text exactly as typed (not the parsed Text
     * field) and the slider percent. For example, "19.33" with the slider at 75 sends four lines:
     * setThopt, 2, 19.33, 75.
     */
    void bSetThopt_actionPerformed(ActionEvent e) {
        try
        {
            // Opens the connection on first use; a host name that cannot be resolved throws
            // UnknownHostException, an IOException, which leads to the same warning.
            if(socket==null)
            {
                InetAddress adresseip=InetAddress.getByName(IP_value.getText());
                socket = new Socket(adresseip,PORT);
            }
            out = new PrintWriter(socket.getOutputStream());
            out.println("setThopt");
            out.println("2");// nombre de données envoyées
            out.println(Text_value.getText());// première donnée Text en °C
            puissTAG=aff_i(reglagepuissance);
            out.println(puissTAG);// deuxième donnée puissance % de designpoint
            out.flush();
            // PrintWriter hides write errors, so checkError after the flush is the only way a
            // failed send shows up; throwing here sends it to the dialog below.
            if(out.checkError())throw new IOException("écriture impossible");
        } catch (IOException f) {
            f.printStackTrace();
            System.out.println("écriture impossible");
            JOptionPane.showMessageDialog(this,
                    "problème écriture impossible",
                    "warning", JOptionPane.WARNING_MESSAGE);
        }

    }

    /**
     * Sends "runThopt" with the project and diagram file names, first asking for confirmation when
     * a project was already launched.
     */
    void bLoadThopt_actionPerformed(ActionEvent e) {
        try
        {
            if(socket==null)
            {
                InetAddress adresseip=InetAddress.getByName(IP_value.getText());
                socket = new Socket(adresseip,PORT);
            }
            //0 open a new project / 1 keep the current project
            String message="This action will close the current project\n Do you want to:";
            String alerte="Watch out!";
            Object[] options = {"open a new project","keep the current project"};
            // Starts outside the dialog's return values, so it can never be read as the first
            // option when no dialog is shown.
            int resp=-9;

            // Returns 0 for "open a new project", 1 for "keep the current project", and -1 if the
            // dialog is closed; only 0 lets the command go out.
            if(projectOpened)resp = JOptionPane.showOptionDialog(this,message,alerte,
                    JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
            if((!projectOpened)||(resp==0))
            {
                out = new PrintWriter(socket.getOutputStream());
                out.println("runThopt");
                out.println(projectFile.getText());
                out.println(diagramFile.getText());
                out.flush();
                if(out.checkError())throw new IOException("écriture impossible");
                // Marked only after the write is confirmed, so a failed launch does not trigger
                // the confirmation next time.
                projectOpened=true;
            }
        } catch (IOException f) {
            f.printStackTrace();
            System.out.println("écriture impossible");
            JOptionPane.showMessageDialog(this,
                    "problème écriture impossible",
                    "warning", JOptionPane.WARNING_MESSAGE);
        }

    }

    void bDeconnect_actionPerformed(ActionEvent e) {
        try{
            // Closes only when a connection exists, so clicking with none open does nothing.
            if(socket!=null)socket.close();
            // allow the next action to open a fresh connection
            socket=null;
        } catch (IOException f) {
            System.out.println("problème socket");
            JOptionPane.showMessageDialog(this,
                    "déja déconnecté",
                    "warning", JOptionPane.WARNING_MESSAGE);

        }
    }

    /**
     * Opens a fresh connection to the typed address even when one is already held.
     */
    void bConnect_actionPerformed(ActionEvent e) {
        try{
            try
            {
                // The host is resolved before the old socket is closed, so a host name that cannot
                // be resolved fails here and keeps the existing connection.
                InetAddress adresseip=InetAddress.getByName(IP_value.getText());
                // Closes and replaces the connection held before, so later actions use this one.
                if(socket!=null)socket.close();
                socket = new Socket(adresseip,PORT);
            }catch(NumberFormatException f)
            {
                JOptionPane.showMessageDialog(this,
                        "mauvaise saisie de l'adresse IP",
                        "warning", JOptionPane.WARNING_MESSAGE);
            }
        } catch (IOException f) {
            System.out.println("problème socket");
            JOptionPane.showMessageDialog(this,
                    "problème connexion",
                    "warning", JOptionPane.WARNING_MESSAGE);

        }
    }

    /**
     * Sends "getThopt" with the file names, then reads a reply of "resThopt", a line count and
     * that many lines into the result area.
     */
    void bGetResults_actionPerformed(ActionEvent e) {
        try{
            try
            {
                if(socket==null)
                {
                    InetAddress adresseip=InetAddress.getByName(IP_value.getText());
                    socket = new Socket(adresseip,PORT);
                }
                out = new PrintWriter(socket.getOutputStream());
                out.println("getThopt");
                out.println(projectFile.getText());
                out.println(diagramFile.getText());
                out.flush();
                in = new BufferedReader(new InputStreamReader( socket.getInputStream() ));
                // The timeout applies to every later read on this socket, including reads made by
                // later commands; when it expires, a SocketTimeoutException, which is an
                // IOException, shows the connection warning.
                socket.setSoTimeout(10000);

                // Waits on the Swing event thread for the server's answer, 10 s at most, then the
                // connection problem is shown. Null means the stream ended.
                String ligne=in.readLine();
                if(ligne !=null)
                {
                    // The area is cleared only for a matching header, so any other reply leaves
                    // the previous results on screen.
                    if(ligne.equals("resThopt")){
                        jTextArea1.setText("");
                        System.out.println(ligne);
                        ligne=in.readLine();
                        // A missing or non-numeric count throws NumberFormatException, which shows
                        // the input warning below; a count of 0 or less leaves the area empty. For
                        // example, the reply resThopt, 2, a, b shows "a" and "b" on two lines.
                        int nProcess = lit_i(ligne);
                        for(int i = 0;i<nProcess;i++)
                        {
                            ligne=in.readLine();
                            // A reply that ends before the announced number of lines is treated as
                            // a connection problem, leaving only the lines already appended.
                            if(ligne==null)throw new IOException("réponse incomplète");
                            jTextArea1.append(ligne+"\n");
                            System.out.println(ligne);
                        }
                    }else if(ligne.equals("setThopt")){
                    }
                }
            }
            catch(NumberFormatException f)
            {
                System.out.println("saisie incorrecte mot et adresse début");
                JOptionPane.showMessageDialog(this,
                        "saisie incorrecte mot et adresse début",
                        "warning", JOptionPane.WARNING_MESSAGE);
            }
        } catch (IOException f) {
            System.out.println("problème socket");
            JOptionPane.showMessageDialog(this,
                    "problème connexion",
                    "warning", JOptionPane.WARNING_MESSAGE);

        }
    }

}
