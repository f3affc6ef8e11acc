package gp;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.Vector;

/**
 * The evolutionary loop. Each generation Selection builds the mating pool, the pool is cloned into
 * the new population, random pairs are crossed over and every individual is mutated.
 * Arguments, all optional: method (best or nonlinRank), selParam, popSize, generations, pMut.
 */
public class EA {
    public static void main(String[] args) {
        SelectionEnum method;
        try {
            method=SelectionEnum.valueOf(args.length>0?args[0]:"nonlinRank");
        } catch (IllegalArgumentException e) {
            System.err.println("usage: EA [best|nonlinRank] [selParam] [popSize] [generations] [pMut]");
            System.exit(1);
            return;
        }
        double selParam=args.length>1?Double.parseDouble(args[1]):0.3;
        int popSize=args.length>2?Integer.parseInt(args[2]):50;
        int generations=args.length>3?Integer.parseInt(args[3]):50;
        double pMut=args.length>4?Double.parseDouble(args[4]):0.2;

        InterfaceIndividual prototype=new RegrIndividual(RegrIndividual.initHeight, RegrIndividual.modeCreate);
        InterfaceIndividual[] pop=new InterfaceIndividual[popSize];
        for (int i=0; i<popSize; ++i) {
            pop[i]=(InterfaceIndividual)prototype.clone();
            pop[i].defaultInit();
        }
        Random random=new Random();
        EaGuiCallback callback=GraphicsEnvironment.isHeadless()?null:EaGui.open();
        Selection selection=new Selection(method, selParam, random, callback);
        for (int t=0; t<generations; ++t) {
            Vector<InterfaceIndividual> matingPool=selection.generateMatingPool(pop);
            // The pool holds shared references and may come out one short, so it is cycled.
            for (int i=0; i<popSize; ++i)
                pop[i]=(InterfaceIndividual)matingPool.get(i%matingPool.size()).clone();
            Collections.shuffle(Arrays.asList(pop), random);
            for (int i=0; i+1<popSize; i+=2)
                pop[i].crossover(pop[i+1]);
            for (InterfaceIndividual individual : pop)
                individual.mutate(pMut);
        }
        InterfaceIndividual best=selection.findBest(pop);
        System.out.println("Best: "+best.getStringRepresentation()+"  fitness: "+best.evaluate());
    }
}
