package cyveVia;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The labelled fields of the project's own component screens, and their saved parameters as
 * key=value pairs, each followed by tab.
 */
final class Fields {
    private Fields() {
    }

    /** one label and its field a row */
    static void add(JPanel panel, String[] labels, JTextField[] fields) {
        // Rows are 24 px apart: row 2 sits at y = 48, its label 180 wide and its field starting at
        // x = 180.
        for (int i = 0; i < fields.length; i++) {
            JLabel l = new JLabel(labels[i]);
            panel.add(l);
            l.setBounds(0, 24 * i, 180, 20);
            panel.add(fields[i]);
            fields[i].setBounds(180, 24 * i, 100, 20);
        }
    }

    /** sets each field whose key the line holds */
    static void read(String ligne_data, String[] keys, JTextField[] fields) {
        // Keys and fields pair by index; a key the line lacks gives null and leaves the field's
        // text as it was.
        for (int i = 0; i < fields.length; i++) {
            String valeur = Util.extr_value(ligne_data, keys[i]);
            if (valeur != null) fields[i].setText(valeur);
        }
    }

    static String save(String tab, String[] keys, JTextField[] fields) {
        String h = "";
        // Every key is written, empty text included, and the last pair also ends with tab.
        for (int i = 0; i < fields.length; i++) {
            h += keys[i] + "=" + fields[i].getText() + tab;
        }
        return h;
    }
}
