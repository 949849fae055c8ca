package dramerix;

import com.zendafen.OHPSControl.PSModel.PositionRecord;

/**
 * Callback that receives the new PositionRecord whenever the index changes.
 */
public interface IndexListener {
    void onIndexChanged(PositionRecord index);
}
