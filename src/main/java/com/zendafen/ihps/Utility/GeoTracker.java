/*
 * Smooths a stream of latitude/longitude fixes with a four-state constant-velocity Kalman filter
 * over position and velocity. Each update sets the time step in the transition matrix, loads the
 * scaled fix as the measurement and runs one filter step. getLocation and getVelocity then undo
 * the scaling. Positions are held as degrees times 1e3 and the transition uses dt times 1e-3, so
 * the velocity state is in degrees times 1e6 per time unit.
 */
package com.zendafen.ihps.Utility;

public class GeoTracker {

    private static final double EARTH_RADIUS = 6371009; // meters

    private KalmanFilter filter;

    public GeoTracker(double measurementNoise) {
        filter = new KalmanFilter(4, 2);

        // Start from identity; setTimeStep() fills in the velocity terms
        filter.stateTransition.setIdentity();

        // A default step of one time unit applies until an update supplies the real interval.
        setTimeStep(1d);

        // Only position is measured, while there is no direct observation for velocity
        filter.measurementMatrix.set(1, 0, 0, 0, 0, 1, 0, 0);

        // Set the process noise and the measurement noise
        filter.processNoise.set(1e-6, 0, 0, 0,
                0, 1e-6, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1);
        filter.measurementNoise.set(measurementNoise, 0,
                0, measurementNoise);

        // Set the starting state and its covariance matrix
        filter.state.set(0, 0, 0, 0);
        filter.stateCovariance.setIdentity();
        filter.stateCovariance.set(1e12);
    }

    public void update(double latitude, double longitude, double timeStep) {
        setTimeStep(timeStep);
        // Scaling by 1e3 matches the factor that getLocation divides out.
        filter.measurement.set(new double[]{latitude * 1e3, longitude * 1e3});
        filter.step();
    }

    public void setTimeStep(double dt) {
        // State transition matrix (constant velocity model)
        filter.stateTransition.matrix[0][2] = dt * 1e-3;
        filter.stateTransition.matrix[1][3] = dt * 1e-3;
    }

    public double[] getVelocity() {
        double[] res = new double[2];
        // Dividing by 1e6 undoes both the 1e3 position scale and the 1e-3 time scale of the
        // transition, giving degrees per time unit.
        res[0] = filter.state.matrix[2][0] / 1e6;
        res[1] = filter.state.matrix[3][0] / 1e6;
        return res;
    }

    public double[] getLocation() {
        double[] res = new double[2];
        res[0] = filter.state.matrix[0][0] / 1e3;
        res[1] = filter.state.matrix[1][0] / 1e3;
        return res;
    }

    /**
     * Like the three-argument update, but it first replaces the measurement noise so each fix can
     * carry its own accuracy; the new noise stays in effect for later calls.
     */
    public void update(double latitude, double longitude, double timeStep, double measurementNoise) {
        filter.measurementNoise.set(measurementNoise, 0,
                0, measurementNoise);
        setTimeStep(timeStep);
        filter.measurement.set(new double[]{latitude * 1e3, longitude * 1e3});
        filter.step();
    }


    public double getBearing() {
        double[] loc1 = getLocation();
        double[] loc2 = getVelocity();
        loc1[0] = Math.toRadians(loc1[0]);
        loc1[1] = Math.toRadians(loc1[1]);
        loc2[0] = Math.toRadians(loc2[0]);
        loc2[1] = Math.toRadians(loc2[1]);
        double dL = loc1[0] - loc2[0];
        double X = Math.cos(dL) * Math.sin(loc1[0]) - Math.sin(dL) * Math.cos(loc1[0]) * Math.cos(loc2[1]);
        double Y = Math.sin(loc2[1]) * Math.cos(loc1[0]);

        return Math.toDegrees(Math.atan2(Y, X));
    }

    public double getDistance(double zoomLevel) {
        double[] loc1 = getLocation();
        double[] loc2 = getVelocity();
        loc1[0] = Math.toRadians(loc1[0]);
        loc1[1] = Math.toRadians(loc1[1]);
        loc2[0] = Math.toRadians(loc2[0]);
        loc2[1] = Math.toRadians(loc2[1]);
        double dLat = loc1[0] - loc2[0];

        double a = Math.sin(loc2[0] / 2) * Math.sin(loc2[0] / 2) + Math.cos(dLat) * Math.cos(loc1[0]) * Math.sin(loc2[1] / 2) * Math.sin(loc2[1] / 2);
        double c = 2 * Math.atan2(Math.sqrt(a) * 1000, Math.sqrt(1 - a) * 1000);
        double d = zoomLevel + EARTH_RADIUS;

        double distance = d * c;
        return distance;
    }
}
