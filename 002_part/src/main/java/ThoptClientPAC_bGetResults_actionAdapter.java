/*
 * Forwards the results button's click to the frame's handler, which sends getThopt and shows the
 * lines returned.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClientPAC_bGetResults_actionAdapter implements ActionListener {
  ThoptClientPAC adaptee;

  ThoptClientPAC_bGetResults_actionAdapter(ThoptClientPAC adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bGetResults_actionPerformed(e);
  }
}
