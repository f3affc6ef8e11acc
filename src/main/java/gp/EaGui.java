/*
 * Collects each generation's best, mean and worst fitness, stores them as log10(1+value), and
 * draws them as three line curves, with a label naming the current best individual. open builds
 * and shows the window around a new instance. plotFit appends a row and queues the label update
 * and a repaint. Swing then calls paintPlot through the plot component, and paintPlot draws from a
 * copy of the stored rows.
 */
package gp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Window that plots best (green), mean (blue) and worst (red) fitness against t on a log scale,
 * log10(1+value), and shows the current best individual with its fitness.
 */
public class EaGui extends JPanel implements EaGuiCallback {
    /**
     * Indexed like each row of fits (0 best, 1 mean, 2 worst), so colour c draws column c.
     */
    static Color[] colors={Color.GREEN.darker(), Color.BLUE, Color.RED};
    /** One entry per generation: best, mean and worst, already on the log scale. */
    final Vector<double[]> fits=new Vector<double[]>();
    final JLabel bestLabel=new JLabel(" ");
    /**
     * The plot area hands its current size to paintPlot, so the chart rescales whenever the window
     * is resized.
     */
    final JComponent plot=new JComponent() {
        protected void paintComponent(Graphics g) {
            paintPlot(g, getWidth(), getHeight());
        }
    };

    public EaGui() {
        super(new BorderLayout());
        plot.setPreferredSize(new Dimension(600, 400));
        add(plot, BorderLayout.CENTER);
        add(bestLabel, BorderLayout.SOUTH);
    }

    /**
     * Opens the window; it stays open after the run until it is closed.
     */
    static EaGui open() {
        EaGui gui=new EaGui();
        JFrame frame=new JFrame("Fitness: best, mean, worst");
        // Closing the window only disposes it and does not end the JVM, so the evolutionary run
        // continues without a display.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(gui);
        frame.pack();
        frame.setVisible(true);
        return gui;
    }

    /**
     * Called from the evolutionary loop's thread: the row is stored there and the label text is
     * set later on the Swing event thread.
     */
    public void plotFit(int t, double best, double mean, double worst, InterfaceIndividual bestIndividual) {
        fits.add(new double[]{Math.log10(1+best), Math.log10(1+mean), Math.log10(1+worst)});
        final String text="t "+t+"  best: "+bestIndividual.getStringRepresentation()+"  fitness: "+best;
        SwingUtilities.invokeLater(() -> bestLabel.setText(text));
        plot.repaint();
    }

    void paintPlot(Graphics g, int width, int height) {
        final int margin=40;
        // The Vector is copied to an array once, so rows added during painting cannot change the
        // length partway through the drawing.
        double[][] f=fits.toArray(new double[0][]);
        // Starting at 1 keeps dy finite when every value is 0. Only the worst column is scanned,
        // so the axis top comes from worst fitness, e.g. worst 1e100 gives 100.
        double max=1;
        for (double[] v : f)
            max=Math.max(max, v[2]);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.drawLine(margin, margin/2, margin, height-margin);
        g.drawLine(margin, height-margin, width-margin/2, height-margin);
        g.drawString("log10(1+fitness)", 2, margin/2-4);
        g.drawString(String.format("%.0f", max), 2, margin/2+10);
        g.drawString("t "+Math.max(0, f.length-1), width-margin, height-margin+15);
        // With 600x400 and three rows, dx=(600-60)/2=270 and, for max 100, dy=(400-60)/100=3.4;
        // Math.max avoids dividing by zero for a single row.
        double dx=(width-1.5*margin)/Math.max(1, f.length-1), dy=(height-1.5*margin)/max;
        for (int c=0; c<3; ++c) {
            g.setColor(colors[c]);
            // Each segment joins generation i-1 to i, so one row draws no curve.
            for (int i=1; i<f.length; ++i)
                g.drawLine((int)(margin+dx*(i-1)), (int)(height-margin-dy*f[i-1][c]),
                        (int)(margin+dx*i), (int)(height-margin-dy*f[i][c]));
        }
    }
}
