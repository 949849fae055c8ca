package dramerix;

import com.zendafen.OHPSControl.PSModel.PlmnInfo;

/**
 * Single callback that receives a PlmnInfo on each PLMN change.
 */
public interface PlmnListener {
    void onPlmnChanged(PlmnInfo info);
}
