package dramerix;

import com.zendafen.OHPSControl.PSModel.VpsResult;

/**
 * Two overloads: one gives a plain success flag, the other a VpsResult.
 */
public interface ResultListener {
    void onResult(boolean success);
    void onResult(VpsResult info);
}
