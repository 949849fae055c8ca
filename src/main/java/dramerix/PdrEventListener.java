package dramerix;

/**
 * Same callbacks as talbenia.PdrListener, but a separate type, so a class must implement each
 * one to serve both.
 */
public interface PdrEventListener {
    void onPdrUpdate(double x, double y, int time, int heading, double[] particles, int size, int indoorCode,
                     int status);

    void onPdrEvent(int code);

    void onPdrEventWithValue(int code, int filling);

    void onSensorStateChanged(int code);

    void onMoveParticle(double[] xValue, double[] yValue);

    void onNeedSensorCalibration(boolean need);

    void onPaceChanged(int pace);

    void onPhoneStatusChanged(int status);

    void onTurn(int turn);

    void onUpDownChanged(double pressure, int move);

    void wpsPdrPos(double x, double y, int quality, double wpsX, double wpsY, int check);
}
