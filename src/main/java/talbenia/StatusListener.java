/*
 * Two overloads that deliver a StatusCode, one of them also naming the service id.
 */
package talbenia;

import com.zendafen.ihps.StatusCode;

public interface StatusListener {
    void onStatusChanged(StatusCode status);
    void onStatusChanged(String serviceId, StatusCode status);
}
