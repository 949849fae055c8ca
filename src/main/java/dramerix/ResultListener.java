package dramerix;

import com.zendafen.OHPSControl.PSModel.ResultInfo;

/**
 * Two overloads: one gives a plain success flag, the other a ResultInfo.
 */
public interface ResultListener {
    void onResult(boolean success);
    void onResult(ResultInfo info);
}
