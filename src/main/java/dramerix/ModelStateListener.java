package dramerix;

import com.zendafen.OHPSControl.PSModel.CellInfo2;

/**
 * Callbacks for a model's attach and detach, each passing a CellInfo2.
 */
public interface ModelStateListener {
    void onModelAttached(CellInfo2 model);
    void onModelDetached(CellInfo2 info);
}
