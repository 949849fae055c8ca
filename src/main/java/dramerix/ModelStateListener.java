package dramerix;

import com.zendafen.OHPSControl.PSModel.CellInfo;

/**
 * Callbacks for a model's attach and detach, each passing a CellInfo.
 */
public interface ModelStateListener {
    void onModelAttached(CellInfo model);
    void onModelDetached(CellInfo info);
}
