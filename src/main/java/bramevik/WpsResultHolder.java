/*
 * Mutable container that pairs a current and a previous CalculationResult with a timestamp, a calc
 * type and a list of IntPair. The setters store the references exactly as given. The empty
 * constructor leaves the references null and the numbers 0 until callers set them.
 */
package bramevik;

import com.zendafen.wps.Beans.CalculationResult;

import java.util.ArrayList;

public class WpsResultHolder {
    public long timestamp;
    public int calcType;
    public CalculationResult previousResult;
    public CalculationResult currentResult;

    public ArrayList<IntPair> pairs;

    public WpsResultHolder() {

    }

    public void setCurrentResult(CalculationResult result) {
        currentResult = result;
    }

    public void setPreviousResult(CalculationResult result) {
        previousResult = result;
    }

    public void setPairs(ArrayList<IntPair> pairs) {
        this.pairs = pairs;
    }
}
