package gp;

/**
 * Pairs an individual with a value that is first its fitness and later its expected number of
 * copies.
 */
class RatedIndividual implements Comparable<RatedIndividual> {
    public  InterfaceIndividual indy;
    public  double val;
    public RatedIndividual(InterfaceIndividual individual, double value) {
        indy=individual;
        val=value;
    }
/* The natural order of individuals comes from the double values */
    public int compareTo(RatedIndividual other) {
        if (val<other.val) return -1;
        if (val>other.val) return  1;
        return 0;
    }
}
