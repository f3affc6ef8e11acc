package gp;

import java.util.Random;

/**
 * One generator shared by the whole program.
 */
public class RandomNumberGenerator {
    static Random random=new Random();

    /**
     * Uniform in [0,1).
     */
    public static double randomDouble() {
        return random.nextDouble();
    }
}
