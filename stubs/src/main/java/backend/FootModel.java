// Part of the backend replacement server: the foot model a scan download (api/GetFootDat) returns.
package backend;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A foot-shaped point cloud built from a scan's length and breadth, in the raw frame the app's
 * MainSurfaceView.setDrawFrame reads: little-endian int N, N positions (3 floats), N normals
 * (3 floats), N RGB byte triples. Units are cm. Coordinates lie on a 1/1024 grid and sum to exactly
 * zero on each axis, so the viewer's float mean is 0 and it puts its camera at z = 31.
 */
final class FootModel {
    private static final int ALONG = 160, AROUND = 120, ACROSS = 24;

    private FootModel() {
    }

    /** length, breadth in 1/100 cm; left mirrors the right foot. */
    static byte[] frame(int length, int breadth, boolean left) {
        double len = length / 100.0, half = breadth / 200.0, high = 0.26 * len;
        int n = ALONG * (AROUND + ACROSS), k = 0;
        double[][] p = new double[n][], nv = new double[n][];
        for (int i = 0; i < ALONG; i++) {
            double t = (i + 0.5) / ALONG, x = (t - 0.5) * len; // heel at t = 0, toes at t = 1
            // round heel, widest at the ball, round toes
            double m = Math.min(1, Math.max(0, (t - 0.15) / 0.55)), e = t < 0.15 ? 1 - t / 0.15 : t > 0.7 ? (t - 0.7) / 0.3 : 0;
            double w = half * (0.66 + 0.34 * m * m * (3 - 2 * m)) * Math.sqrt(1 - e * e);
            double h = high * (0.25 + 0.75 * Math.exp(-Math.pow((t - 0.35) / 0.3, 2))) * Math.min(1, w / half * 1.6);
            double mid = 0.12 * half * t * t; // the toes lean to the big-toe side
            for (int j = 0; j < AROUND; j++, k++) { // upper: a half ellipse across the foot
                double a = Math.PI * (j + 0.5) / AROUND, c = Math.cos(a), s = Math.sin(a);
                p[k] = new double[] {x, mid + w * c, h * s};
                nv[k] = new double[] {0, c / Math.max(w, 1e-3), s / Math.max(h, 1e-3)};
            }
            for (int j = 0; j < ACROSS; j++, k++) { // sole
                p[k] = new double[] {x, mid + w * (2 * (j + 0.5) / ACROSS - 1), 0};
                nv[k] = new double[] {0, 0, -1};
            }
        }
        int[][] q = new int[n][3];
        for (int axis = 0; axis < 3; axis++) { // quantize, then centre exactly
            long sum = 0;
            for (int i = 0; i < n; i++) {
                double v = axis == 1 && left ? -p[i][axis] : p[i][axis];
                sum += q[i][axis] = (int) Math.round(v * 1024);
            }
            long shift = Math.floorDiv(sum, n), rest = sum - shift * n;
            for (int i = 0; i < n; i++)
                q[i][axis] -= (int) (shift + (i < rest ? 1 : 0));
        }
        ByteBuffer b = ByteBuffer.allocate(4 + 27 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(n);
        for (int[] v : q)
            for (int c : v)
                b.putFloat(c / 1024f);
        byte[] rgb = new byte[3 * n];
        for (int i = 0; i < n; i++) {
            double[] v = nv[i];
            double l = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]), y = (left ? -v[1] : v[1]) / l;
            b.putFloat((float) (v[0] / l)).putFloat((float) y).putFloat((float) (v[2] / l));
            double shade = 0.55 + 0.45 * Math.max(0, 0.3 * y + 0.95 * v[2] / l);
            rgb[3 * i] = (byte) (235 * shade);
            rgb[3 * i + 1] = (byte) (185 * shade);
            rgb[3 * i + 2] = (byte) (155 * shade);
        }
        return b.put(rgb).array();
    }
}
