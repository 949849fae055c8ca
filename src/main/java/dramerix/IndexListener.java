package dramerix;

import com.zendafen.OHPSControl.PSModel.IndexInfo;

/**
 * Callback that receives the new IndexInfo whenever the index changes.
 */
public interface IndexListener {
    void onIndexChanged(IndexInfo index);
}
