/*
 * Forwards the connect button's click to the frame's handler, which opens a new socket to the
 * server.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClientPAC_bConnect_actionAdapter implements ActionListener {
  ThoptClientPAC adaptee;

  ThoptClientPAC_bConnect_actionAdapter(ThoptClientPAC adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bConnect_actionPerformed(e);
  }
}
