/*
 * Forwards each click it receives to bLoadThopt_actionPerformed on the ThoptClient instance given
 * to its constructor.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClient_bLoadThopt_actionAdapter implements ActionListener {
  ThoptClient adaptee;

  ThoptClient_bLoadThopt_actionAdapter(ThoptClient adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bLoadThopt_actionPerformed(e);
  }
}
