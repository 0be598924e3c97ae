/*
 * Forwards the disconnect button's click to the frame's handler, which closes the socket and
 * clears the shared field.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClientPAC_bDeconnect_actionAdapter implements ActionListener {
  ThoptClientPAC adaptee;

  ThoptClientPAC_bDeconnect_actionAdapter(ThoptClientPAC adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bDeconnect_actionPerformed(e);
  }
}
