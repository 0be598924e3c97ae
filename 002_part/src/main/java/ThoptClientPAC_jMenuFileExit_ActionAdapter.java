/*
 * Forwards the File menu's Exit item to the frame's handler, which ends the whole process with
 * System.exit(0).
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClientPAC_jMenuFileExit_ActionAdapter implements ActionListener {
  ThoptClientPAC adaptee;

  ThoptClientPAC_jMenuFileExit_ActionAdapter(ThoptClientPAC adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent actionEvent) {
    adaptee.jMenuFileExit_actionPerformed(actionEvent);
  }
}
