package gp;

/**
 * Receives the statistics of each generation from Selection.
 */
public interface EaGuiCallback {
    public void plotFit(int t, double best, double mean, double worst, InterfaceIndividual bestIndividual);
}
