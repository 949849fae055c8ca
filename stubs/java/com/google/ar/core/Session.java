// Stand-in for ARCore's com.google.ar.core.Session (com.google.ar:core is served on Google's repository only).
// There is no AR-capable camera behind the stand-in, so making a session reports the device as not
// compatible, which is one of the outcomes the callers handle. The other members keep ARCore's shape.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class Session {
    private Config config = new Config();
    private final ArrayList<Anchor> anchors = new ArrayList<>();

    public Session(Context context) throws UnavailableArcoreNotInstalledException, UnavailableApkTooOldException,
            UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
        throw new UnavailableDeviceNotCompatibleException("No AR camera on this device");
    }

    public Config getConfig() { return config; }
    public void configure(Config config) { this.config = config; }
    public boolean isDepthModeSupported(Config.DepthMode mode) { return mode == Config.DepthMode.DISABLED; }
    public void setCameraTextureNames(int[] textureIds) { }
    public void setDisplayGeometry(int rotation, int widthPx, int heightPx) { }

    public void resume() throws CameraNotAvailableException {
        throw new CameraNotAvailableException("No camera");
    }

    public Frame update() throws CameraNotAvailableException {
        throw new CameraNotAvailableException("No camera");
    }

    public void pause() { }
    public void close() { anchors.clear(); }

    public Anchor createAnchor(Pose pose) {
        Anchor anchor = new Anchor(pose, TrackingState.PAUSED);
        anchors.add(anchor);
        return anchor;
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> getAllTrackables(Class<T> type) {
        return Collections.emptyList();
    }
}
