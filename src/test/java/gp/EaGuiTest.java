/*
 * Feeds three generations of statistics to an EaGui that is not in a window, then checks the label
 * text and paints the plot into an off-screen image to find each curve colour.
 */
package gp;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class EaGuiTest {
    @Test
    public void plottedValuesAndBestIndividualReachThePaintedWindow() throws Exception {
        EaGui gui=new EaGui();
        InterfaceIndividual indy=new RegrIndividual(2, GPTree.MODE_FULL);
        gui.plotFit(0, 1e3, 1e50, 1e100, indy);
        gui.plotFit(1, 10, 1e40, 1e100, indy);
        gui.plotFit(2, 0, 1e20, 1e90, indy);
        // An empty task queued behind the label update, so the update has run before the check.
        SwingUtilities.invokeAndWait(() -> {});
        assertTrue(gui.bestLabel.getText(), gui.bestLabel.getText().contains(indy.getStringRepresentation()+"  fitness: 0.0"));

        BufferedImage image=new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        // No layout has run, so the size is set by hand; otherwise paintPlot would get zero width
        // and height.
        gui.plot.setSize(600, 400);
        gui.plot.paint(image.getGraphics());
        for (java.awt.Color c : EaGui.colors) {
            boolean found=false;
            for (int x=0; x<600 && !found; ++x)
                for (int y=0; y<400 && !found; ++y)
                    found=image.getRGB(x, y)==c.getRGB();
            assertTrue("curve in "+c, found);
        }
    }
}
