package gp;

/**
 * Contract for an individual in the evolutionary loop. Selection sorts by evaluate() ascending, so
 * lower values rank first.
 */
public interface InterfaceIndividual {
    public   double evaluate();
    public   void crossover(InterfaceIndividual other);
    public   void mutate(double pMut);
    public   Object clone();
/* 	*** you might want to add additional methods for
*** comparing with other individuals
*** saving on disk, ...
*/
    public String getStringRepresentation();

    /**
     * Reinitialises this individual in place with its default random settings.
     */
    void defaultInit();
}
