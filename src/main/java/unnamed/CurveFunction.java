/*
 * Holds a piecewise-linear curve over positions 0..1 and turns its running area into a waveform
 * sample. addPoint keeps positions and values sorted together and rebuilds the cumulative areas in
 * integrals, which stay null until the first point is added. interpolate and integral look up the
 * neighbours of a position by binary search. waveValue reads the integral as a phase counted in
 * cycles and shapes it by the waveform selector.
 */
package unnamed;

import java.util.Arrays;

public class CurveFunction {
    public float[] values = new float[0];
    public double[] positions = new double[0];
    /**
     * integrals[i] is the trapezoid area from positions[0] to positions[i], so integrals[0] stays
     * 0.
     */
    public double[] integrals;
    public double twoPi = 2.0 * Math.PI;
    public int waveform;

    public void addPoint(double pos, float v) {
        int n = values.length + 1;
        // A negative result encodes the insertion point; for positions [0, 1] and pos 0.5 the
        // search returns -2, so loc becomes 1 and the arrays end as [0, 0.5, 1].
        int loc = Arrays.binarySearch(positions, pos);
        if (loc < 0) {
            loc = -loc - 1;
        }
        positions = Arrays.copyOf(positions, n);
        values = Arrays.copyOf(values, n);
        integrals = new double[n];
        System.arraycopy(positions, loc, positions, loc + 1, n - loc - 1);
        positions[loc] = pos;
        System.arraycopy(values, loc, values, loc + 1, n - loc - 1);
        values[loc] = v;
        // Every sum is rebuilt because an insertion shifts all later areas; points (0,1) and (1,3)
        // give integrals[1] = (1+3)*1/2 = 2.
        for (int i = 1; i < n; i++) {
            integrals[i] = integrals[i - 1] + (values[i] + values[i - 1]) * (positions[i] - positions[i - 1]) / 2;
        }
    }

    public double interpolate(double position) {
        if (position <= 0) {
            position = 0.00001;
        } else if (position >= 1) {
            position = 0.999999;
        }
        int loc = Arrays.binarySearch(positions, position);
        if (loc > 0) {
            return values[loc];
        }
        if (loc != 0) {
            loc = -loc - 1;
            // Line through the two neighbours: points (0,0) and (1,2) at 0.25 give m 2 and b 0, so
            // the result is 0.5.
            double m = (values[loc] - values[loc - 1]) / (positions[loc] - positions[loc - 1]);
            double b = values[loc - 1] - m * positions[loc - 1];
            return m * position + b;
        }
        return 0;
    }

    public double integral(double position) {
        if (position < 0) {
            position = 0;
        } else if (position > 1) {
            position = 1;
        }
        int loc = Arrays.binarySearch(positions, position);
        if (loc > 0) {
            return integrals[loc];
        }
        if (loc != 0) {
            loc = -loc - 1;
            double m = (values[loc] - values[loc - 1]) / (positions[loc] - positions[loc - 1]);
            double b = values[loc - 1] - positions[loc - 1] * m;
            // Exact area under m*x+b from the left neighbour to position; with points (0,1) and
            // (1,3) at 0.5, m is 2, b is 1 and the area is 0.25+0.5 = 0.75.
            double currentSegmentArea = (position * position - positions[loc - 1] * positions[loc - 1]) * m / 2 + (position - positions[loc - 1]) * b;
            double previousIntegral = integrals[loc - 1];
            return previousIntegral + currentSegmentArea;
        }
        return 0;
    }

    public double waveValue(double position) {
        switch (waveform) {
            // Unknown selectors fall through to the sine. For phase p, case 2 gives 0 at p 0 and 1
            // at p 0.25, case 3 rises and case 4 falls by 0.5 at p 0.25, and case 6 squares a
            // triangle to give 0 at p 0 and 1 at p 0.25.
            default:
            case 0:
                return Math.sin(twoPi * integral(position));
            case 1:
                return Math.signum(0.5 - integral(position) % 1);
            case 2:
                return 1 - Math.abs(((4 * integral(position)) + 1) % 4 - 2);
            case 3:
                return ((2 * integral(position)) + 1) % 2 - 1;
            case 4:
                return 1 - ((2 * integral(position)) + 1) % 2;
            case 5:
                return Math.cos(twoPi * integral(position));
            case 6:
                double waveInterior = 1 - Math.abs((4 * integral(position)) % 4 - 2);
                return 1 - waveInterior * waveInterior;
        }
    }


    @Override
    public String toString() {
        return "pos =" + Arrays.toString(positions) + " period=" + Arrays.toString(values);
    }


}
