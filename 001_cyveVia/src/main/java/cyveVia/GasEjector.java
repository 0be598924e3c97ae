/*
 * Models an ejector that mixes a high-pressure primary gas stream with a low-pressure secondary
 * stream and works out the outlet state. calculateProcess first reads the mixer structure, then
 * checkConsistency sorts the two branches by pressure against the output point and fills the
 * primary (mi) and secondary (si) inlet fields and the Corps object. It expands both streams to
 * pressure Pb and searches for the mixing pressure with Util.dicho_T, which is handed this object
 * and the key "P_m" that f_dicho routes to getPressure. getPressure leaves Cmix, Tmix, vmix and
 * Smix in fields that calculateProcess reads afterwards. A normal-shock step runs if the mix is
 * supersonic, then the diffuser recovers pressure, and the results go to updateMixer and the
 * labels.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;

public class GasEjector extends ExtMixer implements Inversable, External {

    JLabel JLabel2 = new JLabel();
    JTextField DeltaP_factor_value = new JTextField();
    JLabel JLabel5 = new JLabel();
    JTextField etaNozzle_value = new JTextField();
    JLabel JLabel6 = new JLabel();
    JTextField etaDiff_value = new JTextField();
    JLabel JLabel7 = new JLabel();
    JTextField fricFactor_value = new JTextField();
    JLabel JLabel10 = new JLabel();
    JLabel JLabelRes = new JLabel();
    JLabel JLabelRes2 = new JLabel();
    JTextField compRef = new JTextField();

    // I/O
    double Tamont, Taval;
    double Pamont, Paval;
    double P;
    double epsiSol;

    // I/O provisoire
    double etaNozzle;
    double Qgen;
    double DeltaP_factor;
    double Tgen;
    double etaDiff, Xsi;
    double m_tot;
    double msi; //debit secondaire
    double mmi; //debit primaire

    /**
     * Suffix mi marks the primary (high-pressure) inlet, si the secondary (low-pressure) inlet and
     * sr the output point; checkConsistency sets all of them before calculateProcess uses them.
     */
    double Pmi, Tmi, Hmi, Hsi, Hsr, Tsr, Psr,Tsi, Psi, Ssi, Smi;

    double Xmi, Smix;
    String outputProcess, highPressureProcess, lowPressureProcess, outputPoint, highPressurePoint, lowPressurePoint;
    double w, vmb, Amb,Cmb,vsb, Asb, Csb, Pb, Hmix, Cmix, Tmix, Xmix, Machm, Machas, gamma, r, vmix, Pas, Tas, Cas;


    double Xmb;
    double Xsb;

    //param
    double eta_d;
    double eta_m;
    double eta_s;
    double fricFactor;


    /**
     * Indexed 0 output, 1 low pressure, 2 high pressure; each pair of entries describes one
     * connection passed to updateMixer.
     */
    Vector vTransfo[];
    Vector vPoints[];
    Corps refrig;


    public GasEjector() {
        JPanel1.setLayout(null);
        JPanel1.setBounds(0, 0, 600, 150);

        JLabel2.setText("Pe/Pb factor");
        JPanel1.add(JLabel2);
        JLabel2.setBounds(0, 44, 164, 20);
        JPanel1.add(DeltaP_factor_value);
        DeltaP_factor_value.setBounds(164, 44, 124, 20);
        DeltaP_factor_value.setText("0.98");

        JLabelRes.setText("results:");
        JPanel1.add(JLabelRes);
        JLabelRes.setBounds(0, 0, 600, 20);

        JLabelRes2.setText("results:");
        JPanel1.add(JLabelRes2);
        JLabelRes2.setBounds(0, 22, 600, 20);


        JLabel5.setText("nozzle isentropic efficiency");
        JPanel1.add(JLabel5);
        JLabel5.setBounds(0, 66, 164, 20);
        JPanel1.add(etaNozzle_value);
        etaNozzle_value.setBounds(164, 66, 124, 20);
        etaNozzle_value.setText("0.9");

        JLabel6.setText("diffuser isentropic efficiency");
        JPanel1.add(JLabel6);
        JLabel6.setBounds(0, 88, 164, 20);
        JPanel1.add(etaDiff_value);
        etaDiff_value.setBounds(164, 88, 124, 20);
        etaDiff_value.setText("0.8");

        JLabel7.setText("Friction factor");
        JPanel1.add(JLabel7);
        JLabel7.setBounds(0, 110, 164, 20);
        JPanel1.add(fricFactor_value);
        fricFactor_value.setBounds(164, 110, 124, 20);
        fricFactor_value.setText("1.");

        JLabel10.setText("reference");
        JPanel1.add(JLabel10);
        JLabel10.setBounds(0, 186, 108, 20);
        JPanel1.add(compRef);
        compRef.setBounds(108, 186, 192, 20);

        type = getType();

        thermoCouplerTypes = new String[]{};

        compRef.setText("thermocompresseur");


    }

    public String getType() {
        return ("GasEjector");

    }

    public String getClassDescription() {
        return ("Ejector class for a single ideal gas as primary and secondary fluid");
    }

    /*

    branch 1 : poor solution
    branch 2 : refrigerant high pressure
    main branch : rich solution
    Variables root point Tsr Psr Hsr
    */

    public void calculateProcess() {
        getMixerStructure();
        // checkConsistency reads nBranches, nomBranche and mainProcess and sets isBuilt, so it
        // runs after getMixerStructure and before the isBuilt test below.
        checkConsistency();

        DeltaP_factor = Util.lit_d(DeltaP_factor_value.getText());
        eta_m = Util.lit_d(etaNozzle_value.getText());
        eta_s = eta_m;

        eta_d = Util.lit_d(etaDiff_value.getText());
        fricFactor= Util.lit_d(fricFactor_value.getText());

        System.out.println(" outputProcess " + outputProcess + " lowPressureProcess " + lowPressureProcess + "  highPressureProcess " + highPressureProcess + "  Pmi : " + Pmi);


        // If checkConsistency cleared isBuilt, nothing is computed and the labels keep their
        // previous text.
        if (isBuilt) {

            // 1 compute nozzle
            w = msi / mmi;
            m_tot = msi + mmi;

            // 1.1 primary exit
            Pb = Psi * DeltaP_factor;
            // Isentropic expansion: the temperature at the inlet entropy Smi and pressure Pb fixes
            // the state whose enthalpy becomes Hmb_is.
            double T = refrig.getT_from_sP(Smi, Pb);
            double x = refrig.getQuality()[0];

            refrig.CalcPropCorps(T, Pb, x);
            getSubstProperties(nomCorps);

            double Hmb_is = Hsubst;

            // Nozzle efficiency scales the ideal drop, e.g. Hmi 300, Hmb_is 250, eta 0.9 give Hmb
            // 255.
            double Hmb = Hmi - eta_m * (Hmi - Hmb_is);
            // Enthalpies are in kJ/kg, so 2000 turns the drop into velocity squared: a 45 kJ/kg
            // drop gives sqrt(90000) = 300 m/s.
            Cmb = Math.pow(2000. * (Hmi - Hmb), .5);

            T = refrig.getT_from_hP(Hmb, Pb);
            x = refrig.getQuality()[0];
            refrig.CalcPropCorps(T, Pb, x);
            getSubstProperties(nomCorps);

            vmb = Vsubst;
            // Flow area per unit of total mass flow, v/C times the primary share; the results
            // label multiplies it by m_tot and 1e6 to show mm2.
            Amb = vmb / Cmb / (1 + w);
            Xmb = x;


            // 1.2 secondary exit
            T = refrig.getT_from_sP(Ssi, Pb);
            x = refrig.getQuality()[0];
            refrig.CalcPropCorps(T, Pb, x);
            getSubstProperties(nomCorps);

            double Hsb_is = Hsubst;

            // eta_s from the nozzle field is overwritten here, so the secondary stream expands
            // isentropically and Hsb equals Hsb_is.
            eta_s = 1; //accepte delta P
            double Hsb = Hsi - eta_s * (Hsi - Hsb_is);

            Csb = Math.pow(2000. * (Hsi - Hsb), .5);

            T = refrig.getT_from_hP(Hsb, Pb);
            x = refrig.getQuality()[0];
            refrig.CalcPropCorps(T, Pb, x);
            getSubstProperties(nomCorps);

            vsb = Vsubst;
            // Same area rule as Amb but with the secondary share w/(1+w).
            Asb = vsb / Csb / (1 + w) * w;
            Xsb = x;


            // 2 mix
            double Pmax = Pb + (Cmb / (1 + w) + Csb * w / (1 + w)) / (100000. * (Amb + Asb) * fricFactor);
            System.out.println("1 Xmb\t" + Xmb + "\tXsb\t" + Xsb + "\tPmax\t" + Pmax);

            System.out.println("\tdelta");

            // The range from 0.8 Pb to Pmax is split at its midpoint and each half is searched
            // separately with tolerance 0.001.
            double Pm1 = Util.dicho_T(this, 0., 1., "P_m", .8 * Pb, (Pmax + .8 * Pb) / 2, .001);
            System.out.println("1 Pm1\t" + Pm1 + "\tCmix\t" + Cmix + "\tSmix\t" + Smix + "\tTmix\t" + Tmix);

            double Pm2 = Util.dicho_T(this, 0., 1., "P_m", (Pmax + .8 * Pb) / 2, Pmax, .001);
            System.out.println("1 Pm2\t" + Pm2 + "\tCmix\t" + Cmix + "\tSmix\t" + Smix + "\tTmix\t" + Tmix);

            double Pmix;
            // The higher of the two roots is taken as the mixing pressure.
            if (Pm1 > Pm2) {
                Pmix = Pm1;
            } else {
                Pmix = Pm2;
            }
            // Each search leaves Cmix, Tmix, vmix and Smix from its last evaluation, so this call
            // sets them for the chosen Pmix before they are used below.
            getPressure(Pmix);


            //3
            r = 8.3145900 / Msubst;
            refrig.CalcPropCorps(Tmix, Pmix, 1);
            getSubstProperties(nomCorps);
            double H = Hsubst;
            refrig.CalcPropCorps(Tmix + 1, Pmix, 1);
            getSubstProperties(nomCorps);
            // Cp comes from the enthalpy change over 1 K, and gamma = Cp/(Cp-r) follows the
            // ideal-gas relation, e.g. Cp 1.005 and r 0.287 give gamma 1.4.
            double Cp = Hsubst - H;
            gamma = Cp / (Cp - r);
            System.out.println("1 Cp\t" + Cp + "\tgamma\t" + gamma);

            Machm = Cmix / Math.pow(gamma * r * Tmix * 1000, .5);
            System.out.println("1 Machm\t" + Machm);
            // The Mach number from gamma P v replaces the ideal-gas estimate just printed, and
            // only this one is used.
            Machm = Cmix / Math.pow(gamma * Pmix * 100000. * vmix, .5);
            System.out.println("2 Machm\t" + Machm);

            if (Machm >= 1) {
                // Normal-shock relations with y as the downstream Mach squared: Machm 2 and gamma
                // 1.4 give y = 9/27, Machas about 0.577, Pas = 4.5 Pmix and Tas = 1.6875 Tmix.
                double y = (2 / (gamma - 1) + Machm * Machm) / (2 * gamma / (gamma - 1) * Machm * Machm - 1);
                Machas = Math.pow(y, 0.5);
                System.out.println("1 Machm\t" + Machm + " Machas\t" + Machas);

                Pas = Pmix * (1+gamma* Machm*Machm)/(1+gamma*y);
                Tas = Tmix *y/Machm/Machm *Pas*Pas/Pmix/Pmix;
                System.out.println("cas supersonique Pas\t" + Pas + " Tas\t" + Tas);
            } else {
                // Below Mach 1 there is no shock, so the mixed state passes unchanged to the
                // diffuser.
                Pas = Pmix;
                Tas = Tmix;
                Machas = Machm;
                System.out.println("cas subsonique Pas\t" + Pas + " Tas\t" + Tas);
            }


            // 4
            refrig.CalcPropCorps(Tas, Pas, 1);
            getSubstProperties(nomCorps);
            double Has = Hsubst;
            double Sas = Ssubst;
            // gamma is evaluated again at the post-shock state so that Cas uses local properties.
            refrig.CalcPropCorps(Tas + 1, Pas, 1);
            getSubstProperties(nomCorps);
            Cp = Hsubst - Has;
            gamma = Cp / (Cp - r);
            Cas = Machas * Math.pow(gamma * r * Tas * 1000, .5);

            System.out.println("Cas\t" + Cas + "\tSmix\t" + Smix);

            //5

            double Hd = (Hmi + w * Hsi) / (1 + w);

            // Diffuser efficiency sets the isentropic enthalpy reached from the post-shock state:
            // Has + eta_d*(Hd - Has).
            double Hd_is = eta_d * (Hd - Has) + Has;
            System.out.println("1 Hd\t" + Hd + "\tHd_is\t" + Hd_is);


            // Outlet pressure, temperature and quality come from the post-shock entropy Sas and
            // enthalpy Hd_is; val holds P, T, x in that order.
            double[] val = refrig.getPTx_from_sh(Sas, Hd_is);
            double Pd = val[0];
            double Td = val[1];
            double xd = val[2];

            // Celsius only for printing and the label; Td in kelvin goes to setupOutput and
            // updateMixer.
            double td = Td - 273.15;

            System.out.println("Pb\t" + Pb + "\tPd\t" + Pd + "\tTd\t" + td + "\txd\t" + xd);

            // checkConsistency only leaves isBuilt set when nBranches is 2, so these arrays hold
            // the three slots 0 to 2.
            vTransfo = new Vector[nBranches + 1];
            vPoints = new Vector[nBranches + 1];
            setupOutput(m_tot, Td, Pd, xd);
            setupLowPressure(msi, Tsi, Psi, Xsi);
            setupHighPressure(mmi, Tmi, Pmi, Xmi);

            updateMixer(vTransfo, vPoints, Td, Hd_is);

            JLabelRes.setText("P out: " + Util.aff_d(Pd, 3) + " Pmix: " + Util.aff_d(Pmix, 3) + " Temp: " + Util.aff_d(td, 3) + " Pmi/Pmix: " + Util.aff_d(Pmi / Pmix, 3) + " Pmix/Psi: " + Util.aff_d(Pmix / Psi, 3) + " Quality: " + Util.aff_d(xd, 3));
            // Per-unit-flow areas in m2 are scaled by m_tot and 1e6 to give mm2.
            JLabelRes2.setText("Amb (mm2): " + Util.aff_d(Amb * m_tot * 1000000, 3) + " Asb (mm2): " + Util.aff_d(Asb * m_tot * 1000000, 3));

            updateStraightlyConnectedProcess(outputProcess, outputProcess, false, true, true, false, 0, false, 0, true, xd);


        }


    }


    /**
     * Momentum balance over the area Amb + Asb gives Cmix, reduced by fricFactor; the energy
     * balance gives Hmix after kinetic energy. The returned continuity residual vmix - A*Cmix is
     * zero when specific volume matches area times velocity. It writes shared fields as a side
     * effect.
     */
    double getPressure(double P) {
        Cmix = fricFactor * ((Pb - P) * 100000. * (Amb + Asb) + Cmb / (1 + w) + Csb * w / (1 + w));

        Hmix = (Hmi + w * Hsi) / (1 + w) - Cmix * Cmix / 2000.;
        Tmix = refrig.getT_from_hP(Hmix, P);
        Xmix = refrig.getQuality()[0];

        refrig.CalcPropCorps(Tmix, P, 1);
        getSubstProperties(nomCorps);
        vmix = Vsubst;
        Smix = Ssubst;
        double delta = vmix - (Amb + Asb) * Cmix;
        return delta;
    }

    /**
     * Each slot holds the process name with its mass flow, and the point name with T, P and X;
     * slot 0 is the outlet.
     */
    private void setupOutput(double m, double T, double P, double X) {
        vTransfo[0] = new Vector();
        vPoints[0] = new Vector();

        vTransfo[0].addElement(outputProcess);
        vTransfo[0].addElement(new Double(m));

        vPoints[0].addElement(outputPoint);
        vPoints[0].addElement(new Double(T));
        vPoints[0].addElement(new Double(P));
        vPoints[0].addElement(new Double(X));
    }

    private void setupLowPressure(double m, double T, double P, double X) {
        vTransfo[1] = new Vector();
        vPoints[1] = new Vector();

        vTransfo[1].addElement(lowPressureProcess);
        vTransfo[1].addElement(new Double(m));

        vPoints[1].addElement(lowPressurePoint);
        vPoints[1].addElement(new Double(T));
        vPoints[1].addElement(new Double(P));
        vPoints[1].addElement(new Double(X));
    }

    private void setupHighPressure(double m, double T, double P, double X) {
        vTransfo[2] = new Vector();
        vPoints[2] = new Vector();

        vTransfo[2].addElement(highPressureProcess);
        vTransfo[2].addElement(new Double(m));

        vPoints[2].addElement(highPressurePoint);
        vPoints[2].addElement(new Double(T));
        vPoints[2].addElement(new Double(P));
        vPoints[2].addElement(new Double(X));
    }


    /**
     * Sets isBuilt true, then clears it on error. Element 3 of a process holds its mass flow,
     * element 1 its upstream point and element 2 its downstream point. The Corps for all property
     * calls comes from element 0 of the output point.
     */
    private void checkConsistency() {

        String[] args = new String[2];
        Vector vPropMain;
        Vector[] vBranch = new Vector[2];

        isBuilt = true;
        lowPressureProcess = "";
        highPressureProcess = "";
        outputProcess = mainProcess;
        Double f;

        args[0] = "process";
        args[1] = outputProcess;
        //Information sur le process princpal
        vPropMain = proj.getProperties(args);
        //Debit total du process principal
        f = (Double) vPropMain.elementAt(3);
        m_tot = f.doubleValue();
        String amont = (String) vPropMain.elementAt(1);

        //Getting point properties on the output of the ejector, into thermocompressor which is treated as main process
        getPointProperties(amont);

        outputPoint = amont;
        Tsr = Tpoint;
        Psr = Ppoint;
        Hsr = Hpoint;


        // Information sur le point d'entree
        args[0] = "point";
        args[1] = amont;
        vPropMain = proj.getProperties(args);
        refrig = (Corps) vPropMain.elementAt(0);

        //********************************************************************************
        //Information on branches
        // we check names and positions of hot and low pressures;
        if (nBranches == 2) {
            for (int j = 0; j < nBranches; j++) {
                args[0] = "process";
                args[1] = nomBranche[j];
                vBranch[j] = proj.getProperties(args);

                String aval = (String) vBranch[j].elementAt(2);

                getPointProperties(aval);
                System.out.println(" ligne " + j + " nomBranche[j] " + nomBranche[j] + " aval " + aval + " nomCorps " + nomCorps + " Ppoint " + Ppoint + " Psr " + Psr);

                // A branch ending below the output pressure becomes the secondary inlet and one
                // ending above it the primary. One at exactly Psr is neither, and if both fall on
                // one side the second overwrites the first, leaving the other name empty.
                if (Psr > Ppoint) {
                    lowPressureProcess = nomBranche[j];
                    lowPressurePoint = aval;
                    Tsi = Tpoint;
                    Psi = Ppoint;
                    Hsi = Hpoint;
                    Ssi = Spoint;
                    Xsi = Xpoint;
                    f = (Double) vBranch[j].elementAt(3);
                    msi = f.doubleValue();
                }

                if (Psr < Ppoint) {
                    highPressureProcess = nomBranche[j];
                    highPressurePoint = aval;
                    Pmi = Ppoint;
                    Hmi = Hpoint;
                    Smi = Spoint;
                    Tmi = Tpoint;
                    Xmi = Xpoint;
                    f = (Double) vBranch[j].elementAt(3);
                    mmi = f.doubleValue();
                }
            }

            // Two branches are required, one on each side of the output pressure; otherwise the
            // user is told and the computation is skipped.
            if (highPressureProcess.equals("") || lowPressureProcess.equals("")) {
                String msg = "Error on at least one of the branch substances";
                JOptionPane.showMessageDialog(me, msg);
                isBuilt = false;

            }
        } else {

            String msg = "Error on the number of branches which is " + nBranches + " instead of 2";
            JOptionPane.showMessageDialog(me, msg);
            isBuilt = false;
        }

    }


    /**
     * Each value is parsed, then written back to its field with three decimals, so the fields show
     * the normalized numbers.
     */
    public void readCompParameters(String ligne_data) {
        String val;
        DeltaP_factor = Util.lit_d(Util.extr_value(ligne_data, "DeltaP_factor_value"));
        DeltaP_factor_value.setText(Util.aff_d(DeltaP_factor, 3));
        etaNozzle = Util.lit_d(Util.extr_value(ligne_data, "etaNozzle_value"));
        etaNozzle_value.setText(Util.aff_d(etaNozzle, 3));
        etaDiff = Util.lit_d(Util.extr_value(ligne_data, "etaDiff_value"));
        etaDiff_value.setText(Util.aff_d(etaDiff, 3));

        // The older key Xsp_value takes precedence over fricFactor_value. If neither key is
        // present, the field shows the current fricFactor.
        val = Util.extr_value(ligne_data, "Xsp_value");
        if (val != null) {
            fricFactor = Util.lit_d(val);
        } else {
            val = Util.extr_value(ligne_data, "fricFactor_value");
            if (val != null) {
                fricFactor = Util.lit_d(val);
            }
        }

        fricFactor_value.setText(Util.aff_d(fricFactor, 3));
        // compRef keeps its current text when the key is absent.
        String valeur = Util.extr_value(ligne_data, "compRef");
        if (valeur != null) {
            compRef.setText(valeur);
        }
    } //read


    /**
     * Writes raw field text as key=value pairs separated by tab, using the keys readCompParameters
     * looks for, except Xsp_value which is only read.
     */
    public String saveCompParameters() {
        String h;
        h = "DeltaP_factor_value=" + DeltaP_factor_value.getText() + tab;
        h = h + "etaNozzle_value=" + etaNozzle_value.getText() + tab;
        h = h + "etaDiff_value=" + etaDiff_value.getText() + tab;
        h = h + "fricFactor_value=" + fricFactor_value.getText() + tab;
        h = h + "compRef=" + compRef.getText() + tab;

        return h;

    }


    /**
     * X is the trial pressure and T is not used; any key other than "P_m" gives 0.
     */
    public double f_dicho(double X, double T, String fonc) {
        if (fonc.equals("P_m")) {
            return getPressure(X);

        } else {
            return 0.;
        }
    }
}
