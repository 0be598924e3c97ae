/*
 * Forwards the settings button's click to the frame's handler, which sends setThopt with the
 * temperature and compressor values.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClientPAC_bSetThopt_actionAdapter implements ActionListener {
  ThoptClientPAC adaptee;

  ThoptClientPAC_bSetThopt_actionAdapter(ThoptClientPAC adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bSetThopt_actionPerformed(e);
  }
}
