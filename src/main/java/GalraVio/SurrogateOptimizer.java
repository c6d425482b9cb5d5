/*
 * Predicts a value at a point by local weighted linear regression over stored samples. evaluate
 * sorts all samples by distance to the query, keeps the nearest minSamples and weights each by the
 * inverse of its squared distance. It fits a linear model with an intercept through weighted
 * normal equations and returns the model's value at the query. evaluate also reorders the stored
 * list and trims it to the 100 samples nearest that query.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class SurrogateOptimizer implements VectorFunction {
    private List<Sample> samples = new ArrayList<Sample>();
    /**
     * The number of neighbours each fit uses; evaluate refuses to run with fewer samples, and
     * addSample can raise it up to 4.
     */
    private int minSamples;

    public SurrogateOptimizer(int minSamples) {
        this.minSamples = minSamples;
    }

    public int addSample(double[] features, double value) {
        this.samples.add(new Sample(features, value));

        // While there are at most 4 samples, minSamples follows the count upward; starting at 2,
        // the third sample sets it to 3 and the fourth to 4, after which it stays.
        if(this.samples.size() > this.minSamples && this.samples.size() <= 4) {
            this.minSamples = this.samples.size();
        }

        return this.samples.size();
    }

    private static double squaredDistance(Sample sample, double[] other) {
        double sum = 0d;
        for(int i = 0; i < sample.features.length; i++) {
            double d = sample.features[i] - other[i];
            sum += d * d;
        }

        return sum;
    }

    private static double[] solveWeighted(double[][] a, double[] y, int degree, double[] weight) throws Exception {
        // One coefficient per feature plus one for the intercept column.
        int numTerms = degree + 1;
        double[][] t = new double[numTerms][];
        for(int i = 0; i < numTerms; i++) {
            t[i] = new double[numTerms];
        }

        double[] r = new double[numTerms];
        for(int i = 0; i < a.length; i++) {
            double[] other = a[i];
            double w = weight[i];

            for(int j = 0; j < numTerms; j++) {
                for(int k = 0; k < numTerms; k++) {
                    // Accumulates X^T W X here and X^T W y in the next loop, the weighted
                    // least-squares normal equations.
                    t[j][k] += w * other[j] * other[k];
                }
            }

            for(int j = 0; j < numTerms; j++) {
                r[j] += w * other[j] * y[i];
            }
        }

        for(int i = 0; i < (degree + 1); i++) {
            // A 1e-8 ridge on the diagonal nudges near-singular systems, such as duplicate
            // samples, toward solvability.
            t[i][i] += 1E-8d;
        }

        return solveLinearSystem(t, r, numTerms);
    }

    private static double[] solveLinearSystem(double[][] a, double[] y, int size) throws Exception {
        double[][] m = new double[size][];
        for(int i = 0; i < size; i++) {
            m[i] = new double[size + 1];
        }

        for(int i = 0; i < size; i++) {
            System.arraycopy(a[i], 0, m[i], 0, size);
            m[i][size] = y[i];
        }

        // Gauss-Jordan elimination with partial pivoting: the row with the largest entry in column
        // i is swapped up and normalized, and column i is cleared from every other row.
        for(int i = 0; i < size; i++) {
            int max = i;
            for(int j = i + 1; j < size; j++) {
                if(Math.abs(m[j][i]) > Math.abs(m[max][i])) {
                    max = j;
                }
            }

            double[] temp = m[i];
            m[i] = m[max];
            m[max] = temp;

            double pivot = m[i][i];
            // A pivot below 1e-12 in magnitude is treated as singular and aborts the fit.
            if(Math.abs(pivot) < 1E-12d) {
                throw ErrorFactory.create(new ErrorBuilder("Singular optimization matrix."));
            }

            for(int j = i; j < (size + 1); j++) {
                m[i][j] /= pivot;
            }

            for(int j = 0; j < size; j++) {
                if(j != i) {
                    double factor = m[j][i];
                    for(int k = i; k < (size + 1); k++) {
                        m[j][k] -= factor * m[i][k];
                    }
                }
            }
        }

        double[] result = new double[size];
        for(int i = 0; i < size; i++) {
            result[i] = m[i][size];
        }

        return result;
    }

    private static double kernelWeight(double distance) {
        // The distance passed in is already squared, so the weight falls with the square of the
        // gap; a sample at the query point weighs 1e8.
        return 1d / (distance + 1E-8d);
    }

    @Override
    public double evaluate(double[] features) throws Exception {
        if(this.samples.size() < this.minSamples) {
            throw ErrorFactory.create(new ErrorBuilder("Insufficient optimization data."));
        }

        List<Sample> sortedSamples = this.samples;
        // Sorting reorders this.samples itself, since no copy is made.
        sortedSamples.sort(new DistanceComparator(features));

        if(sortedSamples.size() > 100) {
            // Samples beyond the 100 nearest to this query are discarded for good.
            this.samples = new ArrayList<>(sortedSamples.subList(0, 100));
            sortedSamples = this.samples;
        }

        if(sortedSamples.size() > this.minSamples) {
            sortedSamples  = new ArrayList<>(sortedSamples.subList(0, this.minSamples));
        }

        int dimension = features.length;
        double[][] xMatrix = new double[this.minSamples][];
        for(int i = 0; i < this.minSamples; i++) {
            xMatrix[i] = new double[dimension + 1];
        }

        double[] y = new double[this.minSamples];
        double[] weights = new double[this.minSamples];
        for(int i = 0; i < this.minSamples; i++) {
            Sample sample = sortedSamples.get(i);
            double distance = 0d;

            int j = 0;
            for(j = 0; j < dimension; j++) {
                double delta = sample.features[j] - features[j];
                distance += delta * delta;
                xMatrix[i][j] = sample.features[j];
            }

            weights[i] = kernelWeight(distance);
            // The last column is 1, so the final coefficient is the intercept.
            xMatrix[i][j] = 1d;
            y[i] = sample.value;
        }

        double[] coeffs = solveWeighted(xMatrix, y, dimension, weights);
        double result = 0d;

        int j = 0;
        for(j = 0; j < dimension; j++) {
            result += coeffs[j] * features[j];
        }

        // E.g. with two features and query (1, 2), the result is c0*1 + c1*2 + c2.
        return result + coeffs[j];
    }

    static class DistanceComparator implements Comparator {
        private final double[] target;

        public DistanceComparator(double[] target) {
            this.target = target;
        }

        public int compareDistance(Sample a, Sample b) {
            double da = squaredDistance(a, this.target);
            double db = squaredDistance(b, this.target);

            return (da < db) ? -1 : (da > db) ? 1 : 0;
        }

        @Override
        public int compare(Object a, Object b) {
            return this.compareDistance((Sample)a, (Sample)b);
        }
    }
}
