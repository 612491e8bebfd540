/*
 * Interpolation curves over sampled time points: a factory picks an implementation from a type
 * code, and each curve answers position and slope queries for all components at once or for one
 * component j.
 */
package unnamed;

public abstract class CurveFit {
    public static CurveFit get(int type, double[] times, double[][] y) {
        // A single sample forces the constant case, e.g. type 0 with times {0.5} still returns
        // Constant(0.5, y[0]); otherwise 0 is monotonic, 2 constant and any other code linear.
        if (times.length == 1) {
            type = 2;
        }

        switch (type) {
            case 0:
                return new MonotonicCurveFit(times, y);
            case 2:
                return new Constant(times[0], y[0]);
            default:
                return new LinearCurveFit(times, y);
        }
    }

    public abstract void getPos(double t, double[] v);

    public abstract void getPos(double t, float[] v);

    public abstract double getPos(double t, int j);

    public abstract void getSlope(double t, double[] v);

    public abstract double getSlope(double t, int j);

    public abstract double[] getTimePoints();

    /**
     * Holds one sample and returns it for every t, with all slopes zero.
     */
    public static class Constant extends CurveFit {
        public double mTime;
        public double[] mValue;

        public Constant(double time, double[] value) {
            this.mTime = time;
            this.mValue = value;
        }

        @Override
        public double[] getTimePoints() {
            return new double[] { this.mTime };
        }

        @Override
        public void getPos(double t, double[] v) {
            // v must be at least as long as mValue, or arraycopy throws.
            System.arraycopy(this.mValue, 0, v, 0, this.mValue.length);
        }

        @Override
        public void getPos(double t, float[] v) {
            for (int j = 0; j < this.mValue.length; ++j) {
                v[j] = (float) this.mValue[j];
            }

        }

        @Override
        public double getPos(double t, int j) {
            return this.mValue[j];
        }

        @Override
        public void getSlope(double t, double[] v) {
            for (int j = 0; j < this.mValue.length; ++j) {
                v[j] = 0.0D;
            }

        }

        @Override
        public double getSlope(double t, int j) {
            return 0.0D;
        }
    }
}
