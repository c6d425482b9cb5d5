package GalraVio;

/**
 * A stored point: its features and the value seen there.
 */
class Sample {
    final double[] features;
    final double value;

    Sample(double[] features, double value) {
        this.features = features;
        this.value = value;
    }
}
