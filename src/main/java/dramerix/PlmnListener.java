package dramerix;

import com.zendafen.OHPSControl.PSModel.EcidInfo;

/**
 * Single callback that receives a EcidInfo on each PLMN change.
 */
public interface PlmnListener {
    void onPlmnChanged(EcidInfo info);
}
