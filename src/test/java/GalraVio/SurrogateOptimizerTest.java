package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SurrogateOptimizerTest {

    private static double f(double x, double y) {
        return 2 * x - 3 * y + 5;
    }

    @Test
    void exactOnPointsOfALinearFunction() throws Exception {
        SurrogateOptimizer opt = new SurrogateOptimizer(3);
        double[][] points = {{0, 0}, {1, 0}, {0, 1}, {2, 3}, {5, 1}, {-4, 2}, {3, -2}};
        for (double[] p : points) {
            opt.addSample(p, f(p[0], p[1]));
        }
        assertEquals(f(1.5, 0.5), opt.evaluate(new double[] {1.5, 0.5}), 1e-4);
        assertEquals(f(-2, 7), opt.evaluate(new double[] {-2, 7}), 1e-4);
    }

    @Test
    void refusesTooFewSamples() {
        SurrogateOptimizer opt = new SurrogateOptimizer(3);
        opt.addSample(new double[] {0, 0}, 1);
        Exception e = assertThrows(Exception.class, () -> opt.evaluate(new double[] {1, 1}));
        assertTrue(e.getMessage().contains("Insufficient optimization data"), e.getMessage());
    }
}
