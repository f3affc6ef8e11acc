/*
 * Rates a population by evaluated fitness, where lower is better, logs best, mean and worst
 * values, and builds a mating pool. The ranking methods turn rank positions into expected copy
 * counts that sum to the population size, and stochastic universal sampling turns those counts
 * into pool entries. scanPopulation is the shared first step and advances the generation counter
 * every time it runs.
 */
package gp;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * Infinite and NaN fitness values are replaced by worstFit, which is 1e100.
 */
public class Selection {
    static double worstFit= Math.pow(10,100);
    double selParam,sigmaShare;
    EaGuiCallback gcb;
    SelectionEnum  method;
    boolean doSharing;
    /**
     * Generation counter; scanPopulation uses it for the header and the plotted time and
     * increments it on every call.
     */
    int tAct;

    public Selection(SelectionEnum selMethod, double selectionParam, Random random, EaGuiCallback callback, boolean shareFitness, double shareSigma) {
        init(selMethod, selectionParam, random, callback,shareFitness,shareSigma);
    }
    public Selection(SelectionEnum selMethod, double selectionParam, Random random, EaGuiCallback callback) {
        init(selMethod, selectionParam, random, callback,false, 1);
    }
    protected void init(SelectionEnum selMethod, double selectionParam, Random random, EaGuiCallback callback, boolean shareFitness, double shareSigma) {
        //random is ignored
        selParam =selectionParam;
        gcb= callback;
        tAct=0;
        method=selMethod;
        doSharing= false;
        sigmaShare =10;
    }
    public Vector<InterfaceIndividual> generateMatingPool(InterfaceIndividual[] pop) {
        // best yields n references to the top individual; nonlinRank samples by nonlinear rank.
        switch (method) {
            case best: return best(pop);
            case nonlinRank: return nonlinRanking(pop);
            default:
                System.err.println("Selection method not implemented!");
                return null;
        }
    }
    public InterfaceIndividual findBest(InterfaceIndividual[] pop) {
        // scanPopulation sorts in ascending order, so index 0 has the lowest fitness; each call
        // also logs a line and advances tAct.
        RatedIndividual[] a=scanPopulation(pop);
        return a[0].indy;
    }
    public void printBest(InterfaceIndividual[] pop, int n) {
        RatedIndividual[] a=scanPopulation(pop);
        // n must not exceed the population size.
        for (int i=0; i<n; ++i)
            System.out.println(a[i].indy);
    }
    /**
     * Places pointers at z, z+1, z+2 and so on from the random start z, and adds an individual
     * once for each pointer its cumulative value range passes, so each gets the floor or ceiling
     * of its expected count. Example: values 2.4, 1.1, 0.5 with z=0.3 add the first twice, the
     * second twice and the third not at all.
     */
    Vector<InterfaceIndividual> stochasticUniversalSampling(RatedIndividual[] a) {
        double s,z;
        int i,n;

        s=0;
        z= RandomNumberGenerator.randomDouble();
        n=a.length;
        Vector<InterfaceIndividual> matingPool= new Vector<InterfaceIndividual>();
 /* Each individual may be selected for the mating pool more than
      once. For deterministic cloning the individuals in a[] have to
      be sorted in descending order of fitness. */
        for (i=0; i<n; ++i) {
            s+=a[i].val;
            while (s>z) {
                matingPool.add(a[i].indy);
                ++z;
            }
        }
        return matingPool;
    }


    RatedIndividual[] scanPopulation(InterfaceIndividual[] pop) {
        // The population must not be empty, because the worst value is read at n-1 and the mean
        // divides by n.
        int i, n= pop.length;
        double  fit, sum;
        sum=0;
        RatedIndividual[] rated= new RatedIndividual[n];
        for (i=0; i<n; ++i) {
            fit=pop[i].evaluate();
            if (!Double.isFinite(fit)) fit= worstFit;
            /* if unlimited fit in population, tournament selection selects the infinity!,
             * better take a high finite number */
            sum+=fit;
            rated[i]=new RatedIndividual(pop[i],fit);
        }
        // RatedIndividual orders by value in ascending order, so index 0 holds the best and n-1
        // the worst.
        Arrays.sort(rated);
        // plot
        if (tAct==0){System.out.println("t  Best  Mean  Worst");}
        if (gcb!=null){
            gcb.plotFit(tAct++,rated[0].val,sum/n,rated[n-1].val,rated[0].indy);
        }
        else System.out.println(tAct++ +"  "+rated[0].val +"  "+sum/n+"  "+rated[n-1].val);
        return rated;
    }
    /**
     * Returns each individual once, best first.
     */
    Vector<InterfaceIndividual> dummy(InterfaceIndividual[] pop) { /* (mu,lambda) strategy */
        int i,n= pop.length;
        RatedIndividual[] rated;
        rated=scanPopulation(pop);
        Vector<InterfaceIndividual> matingPool= new Vector<InterfaceIndividual>();
        for (i=0; i<n; ++i) {
            matingPool.add(rated[i].indy);
        }
        return matingPool;
    }
    Vector<InterfaceIndividual> best(InterfaceIndividual[] pop) {
        int i,n= pop.length;
        RatedIndividual[] rated;
        rated=scanPopulation(pop);
        Vector<InterfaceIndividual> matingPool= new Vector<InterfaceIndividual>();
        for (i=0; i<n; ++i) {
            matingPool.add(rated[0].indy);
        }
        return matingPool;
    }

    Vector<InterfaceIndividual> linRanking(InterfaceIndividual[] pop) {
        int i, n= pop.length;
        RatedIndividual[] rated;
        double Ediff;
        rated=scanPopulation(pop);
        // Expected counts fall linearly from selParam for the best to 2 - selParam for the worst
        // and sum to n. Example: n=5 and selParam=1.5 give 1.5, 1.25, 1.0, 0.75, 0.5.
        Ediff=2*(selParam -1)/(n-1);
        for (i=0; i<n; ++i)
            rated[i].val= selParam -Ediff*i;  //rated now contains expected fitness values
        return stochasticUniversalSampling(rated);
    }

    Vector<InterfaceIndividual> nonlinRanking2(InterfaceIndividual[] pop) {
        int i, n= pop.length;
        RatedIndividual[] rated;
        rated=scanPopulation(pop);
        // Counts are differences of (n-i)^selParam scaled by s; they telescope to a sum of n.
        // Example: n=4 and selParam=2 give s=0.25 and counts 1.75, 1.25, 0.75, 0.25.
        double s=n/Math.pow(n, selParam);
        for (i=0; i<n; ++i)
            rated[i].val =
                    ((Math.pow(n-i, selParam) - Math.pow(n-i-1, selParam)) * s);
        return stochasticUniversalSampling(rated);
    }
    Vector<InterfaceIndividual> nonlinRanking(InterfaceIndividual[] pop) {
        int i,n= pop.length;
        RatedIndividual[] rated;
        rated=scanPopulation(pop);
        double sum=0;
        for (i=0; i<n; ++i) {
            // Geometric weights with ratio 1-selParam, largest at the best rank. Example: n=3 and
            // selParam=0.5 give 1.5, 0.75, 0.375, which are scaled by 3/2.625 to about 1.714,
            // 0.857, 0.429.
            rated[i].val = selParam * Math.pow(1-selParam,i) * n ;
            sum+=rated[i].val ;
        }
		               // Scale the population size to constant size
        double factor= n/sum;
        sum=0;
        for (i=0; i<n; ++i) {
            rated[i].val *= factor;  sum+= rated[i].val ;
        }
		               // Add population deficit to best individual
        if (sum<n) {
            // Floating-point rounding can leave the scaled sum just below n.
            double diff= n-sum; rated[0].val += diff; sum+= diff;
        }
        return stochasticUniversalSampling(rated);
    }
}
