/*
 * Piecewise-linear interpolation over sampled points: each entry of xs is a time and the matching
 * row of ys holds the value of every component at that time. The getPos variants return the value
 * at time t, holding the first or last row when t lies outside the samples. The getSlope variants
 * return the constant slope of the segment that contains t. Each call scans segments from the
 * start, so it costs time linear in the number of samples.
 */
package unnamed;

public class CurveInterpolator extends CurveFit {

    public double[] xs;
    public double[][] ys;

    /**
     * Both arrays are kept by reference; xs must be ascending, with one ys row per entry, and
     * every row as long as ys[0].
     */
    public CurveInterpolator(double[] x, double[][] y) {
        int dim = y[0].length;
        xs = x;
        ys = y;

        if (dim > 2) {
            double px = 0, py = 0;

            for (int i = 0; i < xs.length; i++) {
                double tx = y[i][0];

                double ty = y[i][0];
                if (i > 0) {
                    double d = Math.hypot(tx - px, ty - py);

                }

                px = tx;
                py = ty;
            }

        }

    }

    @Override
    public double getPos(double t, int j) {
        double v = 0;

        if (t <= xs[0]) {
            return ys[0][j];
        } else if (t >= xs[xs.length - 1]) {
            return ys[xs.length - 1][j];
        }

        for (int i = 0; i < xs.length - 1; i++) {
            if (t == xs[i]) {
                return ys[i][j];
            }

            if (t < xs[i + 1]) {
                double h = xs[i + 1] - xs[i];
                // Example: xs {0, 2}, rows {10} and {20}, t 0.5 gives h 2, u 0.25 and 10 * 0.75 +
                // 20 * 0.25 = 12.5.
                double u = (t - xs[i]) / h;
                return (ys[i][j] * (1 - u) + (ys[i + 1][j]) * u);
            }
        }
        // Reached only when none of the comparisons above holds, such as for a NaN t.
        return v;
    }

    @Override
    public void getPos(double t, double[] v) {

        int n = xs.length;
        int dim = ys[0].length;


        if (t <= xs[0]) {
            for (int i = 0; i < dim; i++) {
                v[i] = ys[0][i];
            }

            return;
        } else if (t >= xs[n - 1]) {
            for (int i = 0; i < dim; i++) {
                v[i] = ys[n - 1][i];
            }

            return;
        }

        for (int i = 0; i < n - 1; i++) {
            // An exact knot match copies row i, and the interpolation below then writes the same
            // values again with u equal to zero.
            if (t == xs[i]) {
                for (int j = 0; j < dim; j++) {
                    v[j] = ys[i][j];
                }

            }

            if (t < xs[i + 1]) {
                double h = xs[i + 1] - xs[i];
                double u = (t - xs[i]) / h;

                for (int j = 0; j < dim; j++) {
                    v[j] = (ys[i][j] * (1 - u) + (ys[i + 1][j]) * u);
                }

                return;
            }
        }

    }

    @Override
    public void getPos(double t, float[] v) {

        int n = xs.length;
        int dim = ys[0].length;

        if (t <= xs[0]) {
            for (int i = 0; i < dim; i++) {
                v[i] = (float) ys[0][i];
            }

            return;
        } else if (t >= xs[n - 1]) {
            for (int i = 0; i < dim; i++) {
                v[i] = (float) ys[n - 1][i];
            }

            return;
        }

        for (int i = 0; i < n - 1; i++) {
            if (t == xs[i]) {
                for (int j = 0; j < dim; j++) {
                    v[j] = (float) ys[i][j];
                }

            }
            if (t < xs[i + 1]) {
                double h = xs[i + 1] - xs[i];

                double u = (t - xs[i]) / h;
                for (int j = 0; j < dim; j++) {
                    // Interpolated in double precision and narrowed to float only when stored.
                    v[j] = (float) (ys[i][j] * (1 - u) + (ys[i + 1][j]) * u);
                }

                return;
            }
        }

    }

    @Override
    public double getSlope(double t, int j) {

        int n = xs.length;

        // Out-of-range times are clamped, so the slope of the first or last segment is returned.
        if (t < xs[0]) {
            t = xs[0];
        } else if (t >= xs[n - 1]) {
            t = xs[n - 1];
        }

        for (int i = 0; i < n - 1; i++) {
            // Because the test is <=, a time exactly on an inner knot takes the slope of the
            // segment to its left; with the example above every t gives (20 - 10) / 2 = 5.
            if (t <= xs[i + 1]) {
                double h = xs[i + 1] - xs[i];
                double x = xs[i];

                return (ys[i + 1][j] - ys[i][j]) / (h);
            }
        }
        return 0;

    }

    @Override
    public void getSlope(double t, double[] v) {

        int n = xs.length;
        int dim = ys[0].length;

        if (t <= xs[0]) {
            t = xs[0];
        } else if (t >= xs[n - 1]) {
            t = xs[n - 1];
        }

        for (int i = 0; i < n - 1; i++) {
            if (t <= xs[i + 1]) {
                double h = xs[i + 1] - xs[i];
                double x = xs[i];

                for (int j = 0; j < dim; j++) {

                    v[j] = (ys[i + 1][j] - ys[i][j]) / (h);

                }

                return;
            }
        }


    }

    @Override
    public double[] getTimePoints() {
        // Returns the stored array itself, so changes by the caller alter this interpolator.
        return xs;
    }

}
