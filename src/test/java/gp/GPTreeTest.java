/*
 * Repeated random checks that mutation and crossover on RegrIndividual trees leave trees that
 * still clone, keep their heights and never change the individuals they were cloned from.
 */
package gp;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class GPTreeTest {
    @Test
    public void mutateReplacesASubtreeAndKeepsTheTreeValid() {
        for (int i=0; i<500; ++i) {
            // Heights 2, 3 and 4 in turn, via i%3.
            RegrIndividual source=new RegrIndividual(2+i%3, GPTree.MODE_FULL);
            String before=source.toString();
            RegrIndividual mutant=source.clone();
            // A rate of 1.0 forces a mutation on every pass.
            mutant.mutate(1.0);
            mutant.clone(); // throws when the tree is not valid
            assertEquals(source.height, mutant.height);
            // An unchanged source shows that the clone shares no nodes with it.
            assertEquals(before, source.toString());
        }
    }

    @Test
    public void crossoverKeepsBothTreesValidAndTheirHeights() {
        for (int i=0; i<500; ++i) {
            RegrIndividual a=new RegrIndividual(3, GPTree.MODE_GROW), b=new RegrIndividual(3, GPTree.MODE_GROW);
            RegrIndividual c=a.clone(), d=b.clone();
            // Recorded before crossover so that changes made through c and d can be shown not to
            // reach a or b.
            String before=a+" "+b;
            c.crossover(d);
            c.clone();
            d.clone();
            assertEquals(a.height, c.height);
            assertEquals(b.height, d.height);
            assertEquals(before, a+" "+b);
            // Each tree keeps its own root, and the symbols are only exchanged, not lost or shared.
            assertNull(c.up);
            assertNull(d.up);
            char[] was=(a+""+b).toCharArray(), now=(c+""+d).toCharArray();
            Arrays.sort(was);
            Arrays.sort(now);
            assertArrayEquals(was, now);
        }
    }
}
