/*
 * Builds a piecewise cubic Hermite curve through the ascending sample times xs, with one row of
 * values per time and one column per channel. The constructor computes a tangent for every point
 * and column, limiting tangents against each segment's secant slope. getPos returns values and
 * getSlope returns derivatives; both find the segment by a linear scan and hold the end values or
 * end points outside the range. The input arrays are stored by reference, and getTimePoints
 * returns xs itself.
 */
package unnamed;

import java.lang.reflect.Array;

public class MonotoneSpline extends CurveFit {
    public double[] xs;
    public double[][] ys;
    public double[][] tangents;
    public MonotoneSpline( double[] xs, double[][] yValues)
    {
        // dim is the number of sample points and degree the number of columns; slope[dim - 2]
        // below needs at least two points.
        int dim = xs.length;
        int degree = yValues[0].length;
        double[][] slope = (double[][]) Array.newInstance(Double.TYPE, new int[]{dim - 1, degree});
        double[][] mValues = (double[][]) Array.newInstance(Double.TYPE, new int[]{dim, degree});
        // 1st pass
        for (int k = 0; k < degree; k++) {
            for (int i = 0; i < (dim - 1); i++) {
                double dx = (xs[i + 1] - xs[i]);
                double ySlope = 0;
                // Secant slope of the segment; two equal times make dx zero and the slope infinite
                // or NaN.
                slope[i][k] = ySlope = (yValues[i + 1][k] - yValues[i][k]) / dx;
                if (i == 0) {
                    mValues[i][k] = ySlope;
                } else {
                    // Interior tangents average the two neighbouring secants; for example, slopes
                    // 2 and 4 give 3. The first point uses its right secant and the last point its
                    // left one.
                    mValues[i][k] = (slope[i - 1][k] + ySlope) * 0.5;
                }
            }
            mValues[dim - 1][k] = slope[dim - 2][k];
        }
        // 2nd pass
        for (int i = 0; i < (dim - 1); i++) {
            for (int k = 0; k < degree; k++) {
                // A flat segment forces both of its end tangents to zero, so the curve stays
                // constant across it.
                if (slope[i][k] == 0) {
                    mValues[i][k] = 0;
                    mValues[i + 1][k] = 0;
                } else {
                    double alpha = mValues[i][k] / slope[i][k];
                    double beta = mValues[i + 1][k] / slope[i][k];
                    double h = Math.hypot(alpha, beta);
                    // When the tangent-to-secant ratios have length above 9, both are rescaled to
                    // length 3. For alpha = beta = 9, h is about 12.73, t is about 0.236, and each
                    // ratio becomes about 2.12. Segments are processed left to right, so a shared
                    // point's tangent can be changed twice and the later segment wins.
                    if (h > 9) {
                        double t = 3.0 / h;
                        mValues[i][k] = t * alpha * slope[i][k];
                        mValues[i + 1][k] = t * beta * slope[i][k];
                    }
                }
            }
        }
        this.xs = xs;
        this.ys = yValues;
        this.tangents = mValues;
        return;
    }

    /**
     * Cubic Hermite basis on normalized t in 0..1, with tangents multiplied by the segment width
     * h. t = 0 gives y0 and t = 1 gives y1.
     */
    public static double hermiteValue(double h, double t, double y0, double y1, double tg0, double tg1) {
        double t2 = t * t;
        double t3 = t2 * t;
        return (2 * t3 - 3 * t2 + 1) * y0
                + (-2 * t3 + 3 * t2) * y1
                + (t3 - 2 * t2 + t) * tg0 * h
                + (t3 - t2) * tg1 * h;
    }

    /**
     * Returns the derivative of hermiteValue with respect to normalized t; callers divide by h to
     * get the slope with respect to time.
     */
    public static double hermiteIntegral(double h, double t, double y0, double y1, double tg0, double tg1) {
        return y0 * (6 * t * t - 6 * t) +
                y1 * (-6 * t * t + 6 * t) +
                tg0 * h * (3 * t * t - 4 * t + 1) +
                tg1 * h * (3 * t * t - 2 * t);
    }

    @Override
    public void getPos(double t, double[] ret)
    {
        final int n = xs.length;
        final int dim = ys[0].length;
        // Outside the sampled range the end values are returned unchanged, so the curve is held
        // flat rather than extrapolated.
        if (t <= xs[0]) {
            for (int j = 0; j < dim; j++) {
                ret[j] = ys[0][j];
            }
            return;
        }
        if (t >= xs[n - 1]) {
            for (int j = 0; j < dim; j++) {
                ret[j] = ys[n - 1][j];
            }
            return;
        }
        for (int i = 0; i < n - 1; i++) {
            // An exact hit fills ret without returning; the branch below then overwrites it with
            // the Hermite value at t1 = 0, which equals the same sample.
            if (t == xs[i]) {
                for (int j = 0; j < dim; j++) {
                    ret[j] = ys[i][j];
                }
            }
            if (t < xs[i + 1]) {
                double h = xs[i + 1] - xs[i];
                // Position within the segment as a fraction; for times 0 and 2 and t = 0.5 this
                // gives t1 = 0.25.
                double t1 = (t - xs[i]) / h;
                for (int j = 0; j < dim; j++) {
                    ret[j] = hermiteValue(h, t1, ys[i][j], ys[i + 1][j], tangents[i][j], tangents[i + 1][j]);
                }
                return;
            }
        }
        return;
    }

    @Override
    public void getPos(double t, float[] ret)
    {
        final int n = xs.length;
        final int dim = ys[0].length;
        if (t <= xs[0]) {
            for (int j = 0; j < dim; j++) {
                ret[j] = (float) ys[0][j];
            }
            return;
        }
        if (t >= xs[n - 1]) {
            for (int j = 0; j < dim; j++) {
                ret[j] = (float) ys[n - 1][j];
            }
            return;
        }
        for (int i = 0; i < n - 1; i++) {
            if (t == xs[i]) {
                for (int j = 0; j < dim; j++) {
                    ret[j] = (float) ys[i][j];
                }
            }
            if (t < xs[i + 1]) {
                double h = xs[i + 1] - xs[i];
                double t1 = (t - xs[i]) / h;
                for (int j = 0; j < dim; j++) {
                    ret[j] = (float) hermiteValue(h, t1, ys[i][j], ys[i + 1][j], tangents[i][j], tangents[i + 1][j]);
                }
                return;
            }
        }
        return;
    }

    @Override
    public double getPos(double t, int j) {
        final int n = xs.length;
        if (t <= xs[0]) {
            return ys[0][j];
        }
        if (t >= xs[n - 1]) {
            return ys[n - 1][j];
        }
        for (int i = 0; i < n - 1; i++) {
            if (t == xs[i]) {
                return ys[i][j];
            }
            if (t < xs[i + 1]) {
                double h = xs[i + 1] - xs[i];
                double t1 = (t - xs[i]) / h;
                return hermiteValue(h, t1, ys[i][j], ys[i + 1][j], tangents[i][j], tangents[i + 1][j]);
            }
        }
        return 0;
    }

    @Override
    public void getSlope(double t, double[] ret)
    {
        final int n = xs.length;
        final int dim = ys[0].length;
        // Unlike getPos, t is clamped into range, so outside it the slope at the end point of the
        // first or last segment is reported. The <= test picks the left segment at an interior
        // knot.
        if (t <= xs[0]) {
            t = xs[0];
        } else if (t >= xs[n - 1]) {
            t = xs[n - 1];
        }
        for (int i = 0; i < n - 1; i++) {
            if (t <= xs[i + 1]) {
                double h = xs[i + 1] - xs[i];
                double t1 = (t - xs[i]) / h;
                for (int j = 0; j < dim; j++) {
                    ret[j] = hermiteIntegral(h, t1, ys[i][j], ys[i + 1][j], tangents[i][j],
                            tangents[i + 1][j]) / h;
                }
                break;
            }
        }
    }

    @Override
    public double getSlope(double t, int dim) {
        final int n = xs.length;
        // Uses < where the array overload uses <=; both leave t at xs[0] when it equals the first
        // time.
        if (t < xs[0]) {
            t = xs[0];
        } else if (t >= xs[n - 1]) {
            t = xs[n - 1];
        }
        for (int i = 0; i < n - 1; i++) {
            if (t <= xs[i + 1]) {
                double h = xs[i + 1] - xs[i];
                double t1 = (t - xs[i]) / h;
                double v = hermiteIntegral(h, t1, ys[i][dim], ys[i + 1][dim], tangents[i][dim],
                        tangents[i + 1][dim]) / h;
                return v;
            }
        }
        return 0;
    }

    @Override
    public double[] getTimePoints()
    {
        return xs;
    }
}
