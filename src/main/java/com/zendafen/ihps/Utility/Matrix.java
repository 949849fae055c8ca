package com.zendafen.ihps.Utility;

/**
 * Dense rows x cols matrix for KalmanFilter. The static operations write into a caller-given
 * output, so nothing is allocated per step; subtractFromIdentity works in place.
 */
public class Matrix {
    public final int rows;
    public final int cols;
    public double[][] matrix;

    public Matrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.matrix = new double[rows][cols];
    }

    /**
     * Row-major values; fewer values than cells fill only the first cells. A single value sets
     * every diagonal cell, so setIdentity() then set(1e12) gives 1e12 times the identity.
     */
    public void set(double... values) {
        if (values.length == 1) {
            for (int i = 0; i < rows && i < cols; i++) matrix[i][i] = values[0];
            return;
        }
        for (int i = 0; i < values.length && i < rows * cols; i++) {
            matrix[i / cols][i % cols] = values[i];
        }
    }

    public void setIdentity() {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                matrix[r][c] = r == c ? 1.0 : 0.0;
            }
        }
    }

    /** out = a * b */
    public static void multiply(Matrix a, Matrix b, Matrix out) {
        double[][] res = new double[a.rows][b.cols];
        for (int r = 0; r < a.rows; r++) {
            for (int c = 0; c < b.cols; c++) {
                double sum = 0;
                for (int k = 0; k < a.cols; k++) {
                    sum += a.matrix[r][k] * b.matrix[k][c];
                }
                res[r][c] = sum;
            }
        }
        copy(res, out);
    }

    /** out = a * transpose(b) */
    public static void multiplyTransposed(Matrix a, Matrix b, Matrix out) {
        double[][] res = new double[a.rows][b.rows];
        for (int r = 0; r < a.rows; r++) {
            for (int c = 0; c < b.rows; c++) {
                double sum = 0;
                for (int k = 0; k < a.cols; k++) {
                    sum += a.matrix[r][k] * b.matrix[c][k];
                }
                res[r][c] = sum;
            }
        }
        copy(res, out);
    }

    /** out = a + b */
    public static void add(Matrix a, Matrix b, Matrix out) {
        for (int r = 0; r < a.rows; r++) {
            for (int c = 0; c < a.cols; c++) {
                out.matrix[r][c] = a.matrix[r][c] + b.matrix[r][c];
            }
        }
    }

    /** out = a - b */
    public static void subtract(Matrix a, Matrix b, Matrix out) {
        for (int r = 0; r < a.rows; r++) {
            for (int c = 0; c < a.cols; c++) {
                out.matrix[r][c] = a.matrix[r][c] - b.matrix[r][c];
            }
        }
    }

    /** out = inverse(a) for a square matrix (Gauss-Jordan); returns false when a is singular. */
    public static boolean invert(Matrix a, Matrix out) {
        int n = a.rows;
        double[][] m = new double[n][2 * n];
        for (int r = 0; r < n; r++) {
            System.arraycopy(a.matrix[r], 0, m[r], 0, n);
            m[r][n + r] = 1.0;
        }
        for (int col = 0; col < n; col++) {
            int pivot = col;
            for (int r = col + 1; r < n; r++) {
                if (Math.abs(m[r][col]) > Math.abs(m[pivot][col])) {
                    pivot = r;
                }
            }
            if (m[pivot][col] == 0.0) {
                return false;
            }
            double[] tmp = m[col];
            m[col] = m[pivot];
            m[pivot] = tmp;
            double div = m[col][col];
            for (int c = 0; c < 2 * n; c++) {
                m[col][c] /= div;
            }
            for (int r = 0; r < n; r++) {
                if (r != col && m[r][col] != 0.0) {
                    double f = m[r][col];
                    for (int c = 0; c < 2 * n; c++) {
                        m[r][c] -= f * m[col][c];
                    }
                }
            }
        }
        for (int r = 0; r < n; r++) {
            System.arraycopy(m[r], n, out.matrix[r], 0, n);
        }
        return true;
    }

    /** a = identity - a, in place, for a square matrix. */
    public static void subtractFromIdentity(Matrix a) {
        for (int r = 0; r < a.rows; r++) {
            for (int c = 0; c < a.cols; c++) {
                a.matrix[r][c] = (r == c ? 1.0 : 0.0) - a.matrix[r][c];
            }
        }
    }

    private static void copy(double[][] src, Matrix out) {
        for (int r = 0; r < src.length; r++) {
            System.arraycopy(src[r], 0, out.matrix[r], 0, src[r].length);
        }
    }
}
