/*
 * Forwards the launch button's click to the frame's handler, which sends runThopt with the project
 * and diagram names.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClientPAC_bLoadThopt_actionAdapter implements ActionListener {
  ThoptClientPAC adaptee;

  ThoptClientPAC_bLoadThopt_actionAdapter(ThoptClientPAC adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bLoadThopt_actionPerformed(e);
  }
}
