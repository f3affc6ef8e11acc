/*
 * Checks Selection's ranking, statistics output and mating pools on a fixed three-member
 * population. unary and x wire trees together by setting node fields directly, fitness overrides
 * evaluate with a constant, and scanThree captures standard output across three scans of fresh
 * populations.
 */
package gp;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import org.junit.Test;

public class SelectionTest {
    /** A unary node of the given type above child. */
    static RegrIndividual unary(int type, RegrIndividual child) {
        // A height-0 tree serves as a bare node whose fields are then overwritten.
        RegrIndividual n=new RegrIndividual(0, GPTree.MODE_FULL);
        n.arity=1;
        n.type=type;
        n.left=child;
        child.up=n;
        // height and nodeCount must be one above the child's, as a built tree would hold them.
        n.height=child.height+1;
        n.nodeCount=child.nodeCount+1;
        return n;
    }

    static RegrIndividual x() {
        RegrIndividual n=new RegrIndividual(0, GPTree.MODE_FULL);
        n.type=1;
        return n;
    }

    /** A leaf whose fitness is f. */
    static RegrIndividual fitness(double f) {
        return new RegrIndividual(0, GPTree.MODE_FULL) { public double evaluate() { return f; } };
    }

    /** sin(exp(exp(x))), which is NaN at x=100, then fitness 2 and fitness 1. */
    static InterfaceIndividual[] population() {
        return new InterfaceIndividual[]{unary(1, unary(0, unary(0, x()))), fitness(2), fitness(1)};
    }

    static String scanThree(Selection s) {
        PrintStream out=System.out;
        ByteArrayOutputStream buffer=new ByteArrayOutputStream();
        // Redirected so the statistics table can be read back; the finally block restores the
        // console even if a scan throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            for (int i=0; i<3; ++i)
                s.scanPopulation(population());
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void nanFitnessRanksLastAsWorstFit() {
        InterfaceIndividual[] pop=population();
        assertTrue(Double.isNaN(pop[0].evaluate()));
        // Random and callback are null; ranking and the best method are expected to need neither
        // here.
        Selection s=new Selection(SelectionEnum.best, 0.3, null, null);
        RatedIndividual[] rated=s.scanPopulation(pop);
        // The NaN member sorts to the end and is given worstFit instead of NaN.
        assertSame(pop[0], rated[2].indy);
        assertEquals(Selection.worstFit, rated[2].val, 0);
        // Fitness 1 ranks ahead of fitness 2, since lower is better.
        assertTrue(rated[0].val<rated[1].val);
        assertSame(pop[2], s.findBest(pop));
    }

    @Test
    public void aTreeAboveTheTargetScoresWorseThanAnExactFit() {
        // exp(exp(exp(x))) lies above x+2^x+3^x+4^x at every point; an exact fit scores 201.
        assertTrue(unary(0, unary(0, unary(0, x()))).evaluate()>201);
    }

    @Test
    public void statisticsCountGenerationsOnConsoleAndCallback() {
        // \R matches any line break, so the check does not depend on the platform's separator.
        String[] lines=scanThree(new Selection(SelectionEnum.best, 0.3, null, null)).split("\\R");
        assertEquals("t  Best  Mean  Worst", lines[0]);
        for (int t=0; t<3; ++t)
            assertTrue(lines[t+1], lines[t+1].startsWith(t+"  "));

        Vector<double[]> calls=new Vector<double[]>();
        // The same three scans, now counting callback calls; t must run 0, 1, 2 and best, mean and
        // worst must stay in that order.
        scanThree(new Selection(SelectionEnum.best, 0.3, null,
                (t, best, mean, worst, indy) -> calls.add(new double[]{t, best, mean, worst})));
        assertEquals(3, calls.size());
        for (int t=0; t<3; ++t) {
            double[] c=calls.get(t);
            assertEquals(t, c[0], 0);
            assertTrue(c[1]<=c[2] && c[2]<=c[3]);
        }
    }

    @Test
    public void matingPools() {
        InterfaceIndividual[] pop=population();
        Vector<InterfaceIndividual> pool=new Selection(SelectionEnum.best, 0.3, null, null).generateMatingPool(pop);
        // With best, the pool is the population size, and every entry is the same reference to the
        // fittest member.
        assertEquals(3, pool.size());
        for (InterfaceIndividual indy : pool)
            assertSame(pop[2], indy);

        for (int i=0; i<50; ++i) {
            // nonlinRank may return a pool one short, so sizes 2 and 3 both pass, but the fittest
            // member must come first.
            pool=new Selection(SelectionEnum.nonlinRank, 0.5, null, null).generateMatingPool(pop);
            assertTrue(pool.size()>=2 && pool.size()<=3);
            assertSame(pop[2], pool.get(0));
        }
    }
}
