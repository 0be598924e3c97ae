/*
 * A Swing window drives a remote server over one TCP socket by sending plain text commands, one
 * value per line, and showing the lines the server sends back. Each numbered button goes through
 * an adapter class to a handler here. Every command handler reuses the shared socket field and
 * opens it from the typed address when it is null, so the order 1 to 5 shown on the buttons is a
 * guide rather than a requirement. The writer and reader are rebuilt on that socket for each
 * command. projectOpened makes a repeated launch ask for confirmation, and disconnecting nulls the
 * socket so the next command reconnects.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ThoptClientPAC
    extends JFrame implements ActionListener, ChangeListener {
  /**
   * Connection shared by all handlers; null means not connected, and the connect handler and every
   * command handler open it from IP_value and PORT when they find null.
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
  JButton bLoadThopt = new JButton();
  JLabel jLabel2 = new JLabel();

  JButton bGetResults = new JButton();
  JTextField Text_value = new JTextField();

  JLabel jLabel6 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JTextArea jTextArea1 = new JTextArea();
  /**
   * Set to 50 in jbInit, then overwritten by stateChanged with the slider position.
   */
  int reglagepuissance;
  int text_s;
  /**
   * TCP port used for every connection this class opens.
   */
  int PORT= 502;
  int nbrmot;
  int adressedebut;
  String puissTAG;
  /**
   * Outside temperature as a number, 16 after jbInit and re-parsed from Text_value by
   * stateChanged; the commands send the field's raw text, not this value.
   */
  double Text;
  JLabel jLabel12 = new JLabel();
  JTextField diagramFile = new JTextField();
  /**
   * Reader and writer on the socket streams, recreated by each handler that uses them rather than
   * kept from one call to the next.
   */
  BufferedReader in;
  PrintWriter out;
  JButton bSetThopt = new JButton();
  /**
   * True once a runThopt command has been flushed without error; nothing in this class sets it
   * back, so even after a disconnect a later launch asks before replacing the project.
   */
  boolean projectOpened = false;
  JLabel jLabel7 = new JLabel();

  /**
   * setTitle runs after jbInit, so the title shown is the one set here rather than the one set in
   * jbInit; if building fails the exception is only printed and the frame is left invisible.
   */
  public ThoptClientPAC() {
    try {
      jbInit();
      setVisible(true);
      setTitle("Emulateur de Thermoptim");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    // With no layout manager, each component is placed only by the rectangle given to its
    // setBounds.
    getContentPane().setLayout(null);
    this.setSize(new Dimension(531, 500));
    this.setTitle("client mobdbus tcp java");
    jMenuFile.setText("File");
    jMenuFileExit.setText("Exit");
    jMenuFileExit.addActionListener(new ThoptClientPAC_jMenuFileExit_ActionAdapter(this));
    bConnect.setFont(new Font("Tahoma", Font.BOLD, 12));
    bConnect.setHorizontalAlignment(SwingConstants.LEFT);
    bConnect.setText("1) Connexion serveur Thermoptim");
    bConnect.addActionListener(new ThoptClientPAC_bConnect_actionAdapter(this));
    bConnect.setBounds(new Rectangle(10, 122, 241, 24));
    bDeconnect.setFont(new Font("Tahoma", Font.BOLD, 12));
    bDeconnect.setHorizontalAlignment(SwingConstants.LEFT);
    bDeconnect.setText("5) d\u00e9connexion");
    bDeconnect.addActionListener(new ThoptClientPAC_bDeconnect_actionAdapter(this));
    bDeconnect.setBounds(new Rectangle(303, 39, 185, 24));
    jLabel1.setFont(new Font("Tahoma", Font.BOLD, 12));
    jLabel1.setForeground(Color.blue);
    jLabel1.setToolTipText("");
    jLabel1.setText("Fichiers Thermoptim");
    jLabel1.setBounds(new Rectangle(8, 5, 173, 24));
    jLabel3.setFont(new Font("Tahoma", Font.BOLD, 12));
    jLabel3.setForeground(Color.magenta);
    jLabel3.setToolTipText("");
    jLabel3.setText("Adresse IP serveur");
    jLabel3.setBounds(new Rectangle(331, 72, 141, 24));
    jLabel4.setFont(new Font("Tahoma", Font.BOLD, 12));
    jLabel4.setToolTipText("");
    jLabel4.setText("fichier de projet");
    jLabel4.setBounds(new Rectangle(11, 39, 137, 24));
    bLoadThopt.setFont(new Font("Tahoma", Font.BOLD, 12));
    bLoadThopt.setHorizontalAlignment(SwingConstants.LEFT);
    bLoadThopt.setText("2) Lancement de Thermoptim");
    bLoadThopt.addActionListener(new ThoptClientPAC_bLoadThopt_actionAdapter(this));
    bLoadThopt.setBounds(new Rectangle(6, 156, 235, 24));
    jLabel2.setFont(new Font("Arial", Font.BOLD, 14));
    jLabel2.setForeground(Color.blue);
    jLabel2.setToolTipText("");
    jLabel2.setText("Temp\u00e9rature ext\u00e9rieure");
    jLabel2.setBounds(new Rectangle(20, 280, 181, 24));
    bGetResults.setText("4) R\u00e9cup\u00e9ration des r\u00e9sultats");
    bGetResults.addActionListener(new ThoptClientPAC_bGetResults_actionAdapter(this));
    bGetResults.setBounds(new Rectangle(259, 204, 238, 24));
    bGetResults.setActionCommand("R\u00e9cup\u00e9ration");
    bGetResults.setHorizontalAlignment(SwingConstants.LEFT);

    bGetResults.setFont(new Font("Tahoma", Font.BOLD, 12));

    jLabel6.setFont(new Font("Arial", Font.BOLD, 12));
    jLabel6.setRequestFocusEnabled(true);
    jLabel6.setToolTipText("");
    jLabel6.setText("Text (\u00b0C)");
    jLabel6.setBounds(new Rectangle(17, 329, 106, 24));

    jTextArea1.setBorder(BorderFactory.createLineBorder(Color.black));
    jTextArea1.setText("");

    jLabel8.setFont(new Font("Dialog", Font.BOLD, 12));
    jLabel8.setForeground(Color.red);
    jLabel8.setToolTipText("");
    jLabel8.setBounds(new Rectangle(226, 240, 302, 24));
    jLabel8.setText("Variables retourn\u00e9es (COP, Puissance chauffe)");
    jLabel12.setBounds(new Rectangle(9, 76, 137, 24));
    jLabel12.setText("fichier de sch\u00e9ma");
    jLabel12.setToolTipText("");
    jLabel12.setFont(new Font("Tahoma", Font.BOLD, 11));
    diagramFile.setBounds(new Rectangle(131, 75, 127, 24));
    diagramFile.setText("PAC_serveur.dia");
    bSetThopt.addActionListener(this);
    bSetThopt.setBounds(new Rectangle(15, 224, 179, 24));
    bSetThopt.setText("3) Envoi param\u00e9trage");
    bSetThopt.addActionListener(new ThoptClientPAC_bSetThopt_actionAdapter(this));
    bSetThopt.setFont(new Font("Tahoma", Font.BOLD, 11));
    bSetThopt.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel7.setBounds(new Rectangle(13, 364, 106, 24));
    jLabel7.setText("K compr");
    jLabel7.setToolTipText("");
    jLabel7.setRequestFocusEnabled(true);
    jLabel7.setFont(new Font("Arial", Font.BOLD, 12));
    // Kcompr_value is declared at the end of the class, but field initializers run before the
    // constructor body, so it already exists here.
    Kcompr_value.setBounds(new Rectangle(96, 364, 73, 24));
    Kcompr_value.setText("0.02167");
    jMenuBar1.add(jMenuFile);
    jMenuFile.add(jMenuFileExit);
    bGetResults.addActionListener(this);
    bLoadThopt.addActionListener(this);
    bConnect.addActionListener(this);
    bDeconnect.addActionListener(this);
    projectFile.setText("PAC_serveur.prj");
    projectFile.setBounds(new Rectangle(130, 39, 127, 24));
    IP_value.setText("127.0.0.1");
    IP_value.setBounds(new Rectangle(333, 97, 100, 24));
    Text_value.setText("20");
    Text_value.setBounds(new Rectangle(100, 329, 73, 24));
    this.setJMenuBar(jMenuBar1);
    // The area is read-only and only the results handler writes into it; both scroll bars are
    // always shown.
    JScrollPane scrollingarea2 = new JScrollPane(this.jTextArea1,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    scrollingarea2.setBounds(new Rectangle(228, 271, 275, 168));
    this.getContentPane().add(scrollingarea2);
    this.getContentPane().add(projectFile);
    this.getContentPane().add(diagramFile, null);
    this.getContentPane().add(jLabel12, null);
    getContentPane().add(jLabel4);
    getContentPane().add(bDeconnect);
    getContentPane().add(jLabel3);
    getContentPane().add(IP_value);
    getContentPane().add(Text_value);
    getContentPane().add(jLabel2);
    getContentPane().add(jLabel6);
    getContentPane().add(bConnect);
    getContentPane().add(bSetThopt, null);
    getContentPane().add(jLabel8);
    getContentPane().add(bGetResults);
    getContentPane().add(bLoadThopt);
    getContentPane().add(Kcompr_value, null);
    getContentPane().add(jLabel7, null);
    getContentPane().add(jLabel1);
    scrollingarea2.getViewport().add(jTextArea1, null);
    // Closing the window ends the whole process through SymWindow.
    SymWindow aSymWindow = new SymWindow(this);
    this.addWindowListener(aSymWindow);
    jTextArea1.setEditable(false);
    // Start disconnected; the first command opens the socket.
    socket = null;
    reglagepuissance = 50;
    Text = 16;
  }

  /**
   * Reads the slider position into reglagepuissance and re-parses the temperature text into Text,
   * so a bad entry shows lit_d's dialog and sets Text to 0; the cast means this listener must only
   * be registered on a JSlider.
   */
  public void stateChanged(ChangeEvent e) {
    JSlider source = (JSlider) e.getSource();
    reglagepuissance = source.getValue();
    Text = lit_d(Text_value.getText());
  }

  /**
   * Empty: the frame is added as a listener to the buttons, but their work happens through the
   * adapter classes.
   */
  public void actionPerformed(ActionEvent e) {
  }

  void jMenuFileExit_actionPerformed(ActionEvent actionEvent) {
    System.exit(0);
  }

  /**
   * Forwards a window-closing event to the frame only when the event comes from the frame it was
   * built with.
   */
  static class SymWindow
      extends WindowAdapter {
    private final ThoptClientPAC owner;
    SymWindow(ThoptClientPAC owner) {
      this.owner = owner;
    }

    public void windowClosing(WindowEvent event) {
      Object object = event.getSource();
      if (object == owner) {
        owner.ThoptClientPAC_WindowClosing(event);
      }
    }
  }

  void ThoptClientPAC_WindowClosing(WindowEvent event) {
    System.exit(0);
  }

  /**
   * The constructor already makes the frame visible; show(), the older form of setVisible(true),
   * is called again here.
   */
  public static void main(String[] args) {
    ThoptClientPAC client1 = new ThoptClientPAC();
    client1.show();
  }

  public static byte[] toByteArray(double value) {
    byte[] bytes = new byte[8];
    ByteBuffer.wrap(bytes).putDouble(value);
    return bytes;
  }

  /**
   * Reads the first 8 bytes as a big-endian double; a shorter array makes ByteBuffer throw
   * BufferUnderflowException.
   */
  public static double toDouble(byte[] bytes) {
    return ByteBuffer.wrap(bytes).getDouble();
  }

  /**
   * Throws NumberFormatException on text that is not an int, null included; the results handler
   * catches it.
   */
  public static int lit_i(String s) {
    return Integer.parseInt(s);
  }

  /**
   * Never throws on bad number text: it shows a dialog and returns 0.0, so "20,5" reads as 0.0 and
   * a caller cannot tell it from a real zero.
   */
  public static double lit_d(String s) {
    try {
      return Double.parseDouble(s);
    }
    catch (NumberFormatException nfe) {
      final String message = "Watch out! the number format is inadequate.";
      JOptionPane.showMessageDialog(new JFrame(), message);
    }
    return 0.;
  }

  public static String aff_i(int i) {
    return Integer.toString(i);
  }

  /**
   * Sends the keyword setThopt, the count 2, then the temperature and compressor texts exactly as
   * typed, so the count line must match the number of value lines that follow; no reply is read
   * here.
   */
  void bSetThopt_actionPerformed(ActionEvent e) {
    try {
      if (socket == null) {
        // An unknown host throws UnknownHostException, an IOException, so it also ends in the
        // write-failure dialog below.
        InetAddress adresseip = InetAddress.getByName(IP_value.getText());
        socket = new Socket(adresseip, PORT);
      }
      // Rebuilt on the same output stream at every call.
      out = new PrintWriter(socket.getOutputStream());
      out.println("setThopt");
      out.println("2"); // nombre de param\u00e8tres envoy\u00e9s au serveur Thermoptim
      out.println(Text_value.getText());
      out.println(Kcompr_value.getText());
      out.flush();
      // PrintWriter hides write failures, so checkError after the flush is the only way they
      // surface; throwing here routes them to the warning dialog.
      if (out.checkError()) throw new IOException("\u00e9criture impossible");
    }
    catch (IOException f) {
      f.printStackTrace();
      System.out.println("\u00e9criture impossible");
      JOptionPane.showMessageDialog(this,
                                    "probl\u00e8me \u00e9criture impossible",
                                    "warning", JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Sends runThopt followed by the project file name and the diagram file name, one per line.
   */
  void bLoadThopt_actionPerformed(ActionEvent e) {
    try {
      if (socket == null) {
        InetAddress adresseip = InetAddress.getByName(IP_value.getText());
        socket = new Socket(adresseip, PORT);
      }
      String message = "This action will close the current project\n Do you want to:";

      String alerte = "Watch out!";
      Object[] options = {
          "open a new project", "keep the current project"};
      // -9 marks that no dialog was shown; the dialog returns 0 for the first option, 1 for
      // keeping the project and -1 if closed, and only 0 or no dialog lets the command go out.
      int resp = -9;
      if (projectOpened) {
        resp = JOptionPane.showOptionDialog(this,
                                            message,
                                            alerte,
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE,
                                            null,
                                            options,
                                            options[0]);
      }
      if (!projectOpened || resp == 0) {
        out = new PrintWriter(socket.getOutputStream());
        out.println("runThopt");
        out.println(projectFile.getText());
        out.println(diagramFile.getText());
        out.flush();
        if (out.checkError()) throw new IOException("\u00e9criture impossible");
        // Set only after a flush without error, so a failed first launch does not count as an
        // opened project.
        projectOpened = true;
      }
    }
    catch (IOException f) {
      f.printStackTrace();
      System.out.println("\u00e9criture impossible");
      JOptionPane.showMessageDialog(this,
                                    "probl\u00e8me \u00e9criture impossible",
                                    "warning", JOptionPane.WARNING_MESSAGE);
    }
  }

  void bDeconnect_actionPerformed(ActionEvent e) {
    try {
      // Closing and nulling the socket makes the next command reconnect; with no socket nothing
      // happens, and if close throws the field keeps the socket and the warning is shown.
      if (socket != null) {
        socket.close();
        socket = null;
      }
    }
    catch (IOException f) {
      System.out.println("probl\u00e8me socket");
      JOptionPane.showMessageDialog(this, "d\u00e9ja d\u00e9connect\u00e9",
                                    "warning", JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Always opens a new socket, closing and replacing any existing one.
   */
  void bConnect_actionPerformed(ActionEvent e) {
    try {
      try {
        // The address is resolved before the old socket is closed, so an unknown host leaves the
        // current connection in place; if the new connection then fails, the field still holds the
        // closed socket, and the other handlers, which only reconnect on null, keep using it until
        // disconnect clears it.
        InetAddress adresseip = InetAddress.getByName(IP_value.getText());
        if (socket != null) socket.close();
        socket = new Socket(adresseip, PORT);
      }
      catch (NumberFormatException f) {
        JOptionPane.showMessageDialog(this,
                                      "mauvaise saisie de l'adresse IP",
                                      "warning", JOptionPane.WARNING_MESSAGE);
      }
    }
    catch (IOException f) {
      System.out.println("probl\u00e8me socket");
      JOptionPane.showMessageDialog(this,
                                    "probl\u00e8me connexion", "warning",
                                    JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Sends getThopt with the two file names, then expects a resThopt line, a count n and n result
   * lines copied into the text area; for example the reply resThopt, 2, a, b fills the area with
   * the lines a and b. Other reply codes are read and ignored.
   */
  void bGetResults_actionPerformed(ActionEvent e) {
    try {
      try {
        if (socket == null) {
          InetAddress adresseip = InetAddress.getByName(IP_value.getText());
          socket = new Socket(adresseip, PORT);
        }
        out = new PrintWriter(socket.getOutputStream());
        out.println("getThopt");
        out.println(projectFile.getText());
        out.println(diagramFile.getText());
        out.flush();
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        // Set after the request is sent, so it bounds only the reads; it stays set on the socket
        // for later calls too.
        socket.setSoTimeout(10000);
        // The answer is waited for 10 s at most, then the connection problem is shown. Null means
        // the server closed the stream; nothing is shown then.
        String code = in.readLine();
        if (code != null) {
          if (code.equals("resThopt")) { // results sent back by the server
            // Cleared only once a resThopt header arrives, so a timeout or another code leaves the
            // previous results on screen.
            jTextArea1.setText("");
            System.out.println(code);
            String ligne = in.readLine();
            // A count line that is missing or not an integer throws NumberFormatException, caught
            // by the inner handler after the area was cleared; a zero or negative count leaves the
            // area empty.
            int nProcess = lit_i(ligne);
            // Each following line is appended as-is; a reply cut short is a connection problem.
            for (int i = 0; i < nProcess; i++) {
              ligne = in.readLine();
              if (ligne == null) throw new IOException("r\u00e9ponse incompl\u00e8te");
              jTextArea1.append(ligne + "\n");
              System.out.println(ligne);
            }
          }
          else if (code.equals("setThopt")) {

          }
        }
      }
      catch (NumberFormatException f) {
        // Reached when the reply's count line is not an integer.
        System.out.println("saisie incorrecte mot et adresse d\u00e9but");
        JOptionPane.showMessageDialog(this,
                                      "saisie incorrecte mot et adresse d\u00e9but",
                                      "warning", JOptionPane.WARNING_MESSAGE);
      }
    }
    catch (IOException f) {
      // Covers an unknown host, a refused connection, the read timeout and a reply cut short.
      System.out.println("probl\u00e8me socket");
      JOptionPane.showMessageDialog(this,
                                    "probl\u00e8me connexion", "warning",
                                    JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Compressor parameter sent as the second value of setThopt; its text defaults to 0.02167.
   */
  JTextField Kcompr_value = new JTextField();
}
