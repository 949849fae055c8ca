/*
 * Runs an ARCore navigation view: it creates and resumes the AR session, and on each GL frame
 * advances the camera, draws the camera background, renders anchored route markers, points of
 * interest and on-screen elements, and saves a frame to PNG at a set interval. The public setters
 * only store data and raise pending flags. onDrawFrame later consumes those flags through
 * updateSceneObjects, so anchors are created and managers change only inside the draw callback,
 * after the frame has been updated. Geographic coordinates are multiplied by 100000 (wgsScale) and
 * placed relative to baseWgsPosition. The scene offset and yaw are re-captured from the sensor
 * pose whenever new content arrives. resume must create the session before anything is drawn, and
 * onSurfaceCreated must run before the renderers and managers are used.
 */
package com.teldetix.common;

import helpers.CameraPermissionHelper;
import helpers.DepthSettings;
import helpers.DisplayRotationHelper;
import helpers.FullScreenHelper;
import helpers.InstantPlacementSettings;
import helpers.MessageHelper;
import helpers.TrackingStateHelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.Image;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.widget.Toast;

import rendering.Framebuffer;
import rendering.GLError;
import rendering.Mesh;
import rendering.RenderContext;
import rendering.Shader;
import rendering.TextureHandle;
import rendering.VertexBuffer;

import renderers.BackgroundRenderer;
import renderers.CubemapFilter;
import renderers.PlaneRenderer;

import com.google.ar.core.Anchor;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.LightEstimate;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.NotYetAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the RenderContext.Renderer surface callbacks and exposes resume, pause, destroy and
 * the permission and focus handlers for the hosting Activity to forward.
 */
public class ARNavigation implements RenderContext.Renderer {

    // region Fields
    public Session arSession;
    public GLSurfaceView glSurfaceView;
    /**
     * Filters the light-estimation cubemap each frame in updateLighting. Its filtered texture and
     * mipmap count feed the environmental HDR shader.
     */
    public CubemapFilter environmentalCubemap;
    public PlaneRenderer backgroundRenderer;

    public DisplayRotationHelper displayRotationHelper;
    /**
     * Writes captured bitmaps to PNG files in captureFrame.
     */
    public WriteFrame frameWriter;

    /**
     * Offscreen target shared by every object manager and the destination marker. It is created at
     * 1x1 in onSurfaceCreated, resized to the surface in onSurfaceChanged, and cleared and
     * composited over the background on each tracked frame.
     */
    public Framebuffer virtualSceneFramebuffer;
    /**
     * Guards the one-time registration of the camera color texture with the session in
     * updateFrame.
     */
    public boolean cameraTextureSet = false;

    /**
     * Despite its type name, this object draws the camera background, receives depth images and
     * composites the virtual scene.
     */
    public BackgroundRenderer depthRenderer;
    public final DepthSettings depthSupport = new DepthSettings();

    public final InstantPlacementSettings instantPlacementSupport = new InstantPlacementSettings();

    public long lastFrameTime = 0;

    /**
     * View matrix with the scene offset and rotation applied. It is written in updateFrame and
     * read by every draw call of the same frame.
     */
    public final float[] viewMatrix = new float[16];
    /**
     * Projection with a near plane of 0.1 and a far plane of 100. These are the same values passed
     * to drawVirtualScene, so composited depth matches.
     */
    public final float[] projectionMatrix = new float[16];
    public final float[] tempMatrix = new float[16];
    /**
     * One factor per spherical-harmonics coefficient. updateSphericalHarmonicsCoefficients
     * multiplies all three components of coefficient k by entry k.
     */
    public static final float[] SH_BAND_SCALES = {
            0.282095f,
            -0.325735f,
            0.325735f,
            -0.325735f,
            0.273137f,
            -0.273137f,
            0.078848f,
            -0.273137f,
            0.136569f
    };

    /**
     * A 64x64 two-channel half-float lookup texture, loaded from models/dfg.raw and bound to the
     * HDR shader as u_DfgTexture.
     */
    public TextureHandle dfgTexture;
    public Shader pointCloudShader;
    public Shader environmentalHdrShader;

    public Activity activity = null;
    public RenderContext renderer;
    public final TrackingStateHelper trackingStateHelper;
    /**
     * Reused buffer for the 27 scaled values (9 coefficients x 3 components) that are uploaded to
     * the shader.
     */
    public final float[] sphericalHarmonicsCoefficients = new float[9 * 3];
    public final float[] viewInverseMatrix = new float[16];
    /**
     * w stays 0, so multiplying by the view matrix rotates the light direction without applying
     * the matrix's translation.
     */
    public final float[] lightDirectionVector = {0f, 0f, 0f, 0f};
    public final float[] viewLightDirection = new float[4];

    public boolean isReady = false;
    public VertexBuffer pointCloudVertexBuffer;
    public Mesh pointCloudMesh;
    public Mesh tbtDirectionMesh;

    /**
     * Hidden in updateFrame whenever no status message was chosen.
     */
    public final MessageHelper planeFinder = new MessageHelper();

    /**
     * Rotations in degrees about X, Y and Z, applied to the view matrix in that call order. Within
     * this class only index 1 (yaw) is ever written.
     */
    public float[] rotationAngles = new float[]{0.0f, 0.0f, 0.0f};
    /**
     * Current position in scaled units: x holds longitude x 100000 and z holds latitude x 100000.
     * Objects are placed relative to it, and POI distances are measured from it.
     */
    public Point3D_WGS baseWgsPosition = new Point3D_WGS(12703164.55, 0.0, 3748702.69);
    /**
     * Translation applied to the view matrix. updateCameraOffset copies it from camX, camY and
     * camZ whenever new content is pending.
     */
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public float offsetZ = 0.0f;

    /**
     * Yaw taken each frame from the sensor pose as angles[1] of Quaternion.AnglesFromQuaternion.
     */
    public float camAngleY = 0.0f;
    /**
     * Last sensor translation whose three components were all non-zero. These values stay
     * unchanged on frames where any component is exactly 0.
     */
    public float camX = 0.0f;
    public float camY = 0.0f;
    public float camZ = 0.0f;

    /**
     * Set after POIs are added or moved. updateDistanceFromCurrent consumes it once per change.
     */
    public boolean needsDistanceUpdate = false;

    /**
     * Pending flags set by the public setters and consumed in updateSceneObjects during
     * onDrawFrame. Each consumer resets its own flag.
     */
    public boolean poiARsPending = false;
    public boolean baseLonLatSet = false;
    public boolean tbtsPending = false;
    public boolean destinationPending = false;
    public boolean arrowsPending = false;
    public boolean clearPoiPending = false;
    public boolean clearObjectPending = false;
    public boolean poiClickPending = false;
    public boolean commonARsPending = false;

    /**
     * True only for the remainder of a frame in which the camera reached TRACKING and the matrices
     * were refreshed. It gates object drawing and anchor creation.
     */
    public boolean trackingActive = false;
    /**
     * Remembers that an ARCore install prompt was already shown, so resume does not prompt again.
     */
    public boolean installRequested;
    public boolean useForceStartAngle = false;
    /**
     * Yaw derived from the first route segment in updateTbtARs. It is used instead of
     * currentDegree while useForceStartAngle is true.
     */
    public float forceStartAngle = 0.0f;
    public boolean refreshPending = false;

    public PoiARManager poiARManager;
    public ArrayList<PoiAR> poiARs = new ArrayList<>();
    /**
     * Multiplier from degrees to scaled units. For example, a latitude of 37.5 becomes 3750000.
     * Hard-coded 100000 factors elsewhere in this class use the same value.
     */
    public double wgsScale = 100000.0;

    /**
     * Read only by getTBTAngleFromCurrent.
     */
    public ObjectAR currentTbtAR = new ObjectAR();
    public ObjectAR tbtDirectionAR = new ObjectAR();
    /**
     * Turn points waiting for updateTbtARs. Entries hold raw degrees until they are scaled there.
     */
    public ArrayList<ObjectAR> tbtARs = new ArrayList<>();

    /**
     * The drawn destination object. Its mesh and texture are loaded in onSurfaceCreated, and it is
     * positioned from destinationAR.
     */
    public ObjectAR destinationMarkerAR = new ObjectAR();
    /**
     * Holds the already-scaled destination position stored by setDestination.
     */
    public ObjectAR destinationAR = new ObjectAR();
    public ObjectAR arrowDirectionAR = new ObjectAR();
    /**
     * Arrow markers waiting to be anchored. It is filled by setArrow and setArrows and by the
     * interpolation in updateTbtARs, with entries in raw degrees.
     */
    public ArrayList<ObjectAR> arrowARs = new ArrayList<>();

    public ArrayList<ObjectAR> commonARs = new ArrayList<>();

    /**
     * Scaled position of the second turn point. drawElementAR uses it for bearing and distance
     * once its x is non-zero.
     */
    public Point3D_WGS nextTbtPosition = new Point3D_WGS();

    /**
     * Directory prefix for captured frames. An empty string disables capture.
     */
    public String captureFilePath = "";
    /**
     * Interval between captures in seconds; it is multiplied by 1000 to compare with millisecond
     * clock readings.
     */
    public int captureInterval = 30;
    public int clickX = 0;
    public int clickY = 0;
    /**
     * A value of 0 means the capture timer has not started yet.
     */
    public long lastCaptureTime = 0;

    /**
     * Each manager owns one kind of anchored marker. All managers receive the shared HDR shader
     * and framebuffer in onSurfaceCreated.
     */
    public ObjectARManager tbtARManager = new ObjectARManager();
    public ObjectARManager arrowARManager = new ObjectARManager();
    public ElementARManager elementARManager = new ElementARManager();
    public ObjectARManager commonARManager = new ObjectARManager();

    /**
     * Heading in degrees supplied from outside. It feeds the scene yaw in updateCameraOffset and
     * the POI and element overlays.
     */
    public float currentDegree = 0.0f;

    /**
     * Invoked from handlePoiClick. It must be set before a click on an icon POI is processed.
     */
    public PoiClickedEventListener poiClickedListener;

    public interface PoiClickedEventListener {
        void onReceivedEvent(String frcsId, String eventNo);
    }

    // endregion

    // region Constructor

    public ARNavigation(Activity activity, GLSurfaceView glSurfaceView) {
        this.activity = activity;
        this.glSurfaceView = glSurfaceView;

        trackingStateHelper = new TrackingStateHelper(this.activity);
        displayRotationHelper = new DisplayRotationHelper(this.activity);

        // Passes this object as the renderer, so the surface callbacks below are delivered to this
        // class.
        renderer = new RenderContext(glSurfaceView, this, activity.getAssets());
        installRequested = false;

        this.depthSupport.init(activity);
        this.instantPlacementSupport.init(this.activity);

        this.poiARManager = new PoiARManager(this.activity);
        frameWriter = new WriteFrame();

        // File.mkdir creates only one directory level, so IndoorLBS is created before its vps
        // subdirectory.
        String workDir = activity.getApplicationContext().getFilesDir().getAbsolutePath();
        File predictionDir = new File(workDir + "/" + "IndoorLBS");
        if (!predictionDir.isDirectory()) predictionDir.mkdir();

        File captureDir = new File(workDir + "/" + "IndoorLBS" + "/vps/");
        if (!captureDir.isDirectory()) captureDir.mkdir();

        String path = workDir + "/" + "IndoorLBS" + "/vps/";
        // Turns capture on every 10 seconds. captureFrame appends a seconds timestamp and ".png"
        // directly, so the path ends with a separator.
        setCaptureInformation(path, 10);

    }

    /**
     * Builds all GL resources once the surface exists: renderers, the shared framebuffer, the
     * cubemap filter, the DFG texture, the shaders and the meshes. It then hands the HDR shader
     * and framebuffer to each object manager. An IOException from any asset ends the setup at that
     * point and is only logged, leaving later fields null.
     */
    @Override
    public void onSurfaceCreated(RenderContext render) {
        try {
            this.backgroundRenderer = new PlaneRenderer(render);
            this.depthRenderer = new BackgroundRenderer(render);
            this.virtualSceneFramebuffer = new Framebuffer(render, 1, 1);
            this.environmentalCubemap = new CubemapFilter(render, 16, 32);
            this.dfgTexture = new TextureHandle(TextureHandle.Target.TEXTURE_2D, TextureHandle.WrapMode.CLAMP_TO_EDGE, /*useMipmaps*/ false);

            // Buffer size is 64 x 64 texels x 2 channels x 2 bytes per half-float, which is 16384
            // bytes.
            int dfsResolution = 64;
            ByteBuffer buffer = ByteBuffer.allocateDirect(dfsResolution * dfsResolution * 2 * 2);
            try (InputStream dfgResourceStream = this.activity.getAssets().open("models/dfg.raw")) {
                // Reads into the buffer's backing array. The buffer position stays at 0, so
                // glTexImage2D uploads from the start.
                dfgResourceStream.read(buffer.array());
            }

            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.dfgTexture.getTextureId());
            GLError.check("Failed to bind DFG texture", "glBindTexture");
            // GL_RG16F with GL_RG and GL_HALF_FLOAT matches the two-channel half-float layout of
            // the raw file.
            GLES30.glTexImage2D(
                    GLES30.GL_TEXTURE_2D,
                    0,
                    GLES30.GL_RG16F,
                    dfsResolution,
                    dfsResolution,
                    0,
                    GLES30.GL_RG,
                    GLES30.GL_HALF_FLOAT,
                    buffer);
            GLError.check("Failed to populate DFG texture", "glTexImage2D");

            this.pointCloudShader =
                    Shader.createFromAssets(
                                    render,
                                    "shaders/point_cloud.vert",
                                    "shaders/point_cloud.frag",
                                    /*defines=*/ null)
                            .setVec4("u_Color", new float[]{31.0f / 255.0f, 188.0f / 255.0f, 210.0f / 255.0f, 1.0f})
                            .setFloat("u_PointSize", 5.0f);

            // Four floats per vertex with no initial data.
            this.pointCloudVertexBuffer = new VertexBuffer(/*numberOfEntriesPerVertex=*/ 4, /*entries=*/ null);
            VertexBuffer[] pointCloudVertexBuffers = {this.pointCloudVertexBuffer};
            this.pointCloudMesh = new Mesh(Mesh.PrimitiveMode.POINTS, null, pointCloudVertexBuffers);

            // Albedo and PBR textures come from the same image, decoded as sRGB for color and as
            // linear for the material channels.
            TextureHandle virtualObjectAlbedoTexture =
                    TextureHandle.createFromAsset(
                            render, "models/mat_pupple.png", TextureHandle.WrapMode.CLAMP_TO_EDGE, TextureHandle.ColorFormat.SRGB);

            TextureHandle virtualObjectPbrTexture =
                    TextureHandle.createFromAsset(
                            render, "models/mat_pupple.png", TextureHandle.WrapMode.CLAMP_TO_EDGE, TextureHandle.ColorFormat.LINEAR);

            this.tbtDirectionMesh = Mesh.createFromAsset(render, "models/tbt_direction.obj");

            // The NUMBER_OF_MIPMAP_LEVELS define is read from environmentalCubemap, so the cubemap
            // must be created earlier in this method.
            this.environmentalHdrShader =
                    Shader.createFromAssets(
                                    render,
                                    "shaders/environmental_hdr.vert",
                                    "shaders/environmental_hdr.frag",
                                    /*defines=*/ new HashMap<String, String>() {
                                        {
                                            put(
                                                    "NUMBER_OF_MIPMAP_LEVELS",
                                                    Integer.toString(environmentalCubemap.getNumberOfMipmapLevels()));
                                        }
                                    })
                            .setTexture("u_AlbedoTexture", virtualObjectAlbedoTexture)
                            .setTexture("u_RoughnessMetallicAmbientOcclusionTexture", virtualObjectPbrTexture)
                            .setTexture("u_Cubemap", this.environmentalCubemap.getFilteredCubemapTexture())
                            .setTexture("u_DfgTexture", this.dfgTexture);

            // Each manager gets its own mesh and texture but shares the HDR shader and
            // virtual-scene framebuffer. As a result, all markers land in one offscreen image that
            // drawVirtualObjects composites.
            this.tbtARManager.objectTexture = TextureHandle.createFromAsset(
                    render, "models/mat_pupple.png", TextureHandle.WrapMode.CLAMP_TO_EDGE, TextureHandle.ColorFormat.SRGB);
            this.tbtARManager.objectMesh = Mesh.createFromAsset(render, "models/tbt_direction.obj");
            this.tbtARManager.render = render;
            this.tbtARManager.virtualObjectShader = this.environmentalHdrShader;
            this.tbtARManager.virtualSceneFramebuffer = this.virtualSceneFramebuffer;

            this.destinationMarkerAR.objectTexture = TextureHandle.createFromAsset(
                    render, "models/mat_red.png", TextureHandle.WrapMode.CLAMP_TO_EDGE, TextureHandle.ColorFormat.SRGB);
            this.destinationMarkerAR.objectMesh = Mesh.createFromAsset(render, "models/dest.obj");
            this.destinationMarkerAR.render = render;
            this.destinationMarkerAR.virtualObjectShader = this.environmentalHdrShader;
            this.destinationMarkerAR.virtualSceneFramebuffer = this.virtualSceneFramebuffer;

            this.arrowARManager.objectTexture = TextureHandle.createFromAsset(
                    render, "models/mat_pupple.png", TextureHandle.WrapMode.CLAMP_TO_EDGE, TextureHandle.ColorFormat.SRGB);
            this.arrowARManager.objectMesh = Mesh.createFromAsset(render, "models/feet.obj");
            this.arrowARManager.render = render;
            this.arrowARManager.virtualObjectShader = this.environmentalHdrShader;
            this.arrowARManager.virtualSceneFramebuffer = this.virtualSceneFramebuffer;

            this.commonARManager.objectTexture = TextureHandle.createFromAsset(
                    render, "models/mat_crosswalk.png", TextureHandle.WrapMode.CLAMP_TO_EDGE, TextureHandle.ColorFormat.SRGB);
            this.commonARManager.objectMesh = Mesh.createFromAsset(render, "models/commonAR.obj");
            this.commonARManager.render = render;
            this.commonARManager.virtualObjectShader = this.environmentalHdrShader;
            this.commonARManager.virtualSceneFramebuffer = this.virtualSceneFramebuffer;
            this.commonARManager.setIsCommonARObject(true);

            String[] textures = {new String("models/mat_stair.png"), new String("models/mat_crosswalk.png")};
            this.commonARManager.setTypeTexture(textures);

            // POI textures and element positions are sized from the surface dimensions at this
            // moment.
            this.poiARManager.initTexture2D(render, this.glSurfaceView.getWidth(), this.glSurfaceView.getHeight());
            this.elementARManager.init(render);
            this.createElementARs(render, this.glSurfaceView.getWidth(), this.glSurfaceView.getHeight());

        } catch (IOException e) {
            Log.e("ARNavigation", "Failed to read a required asset file", e);
        }
    }


    // endregion

    // region Setters

    @Override
    public void onSurfaceChanged(RenderContext render, int width, int height) {
        // Keeps the rotation helper and the offscreen framebuffer in step with the surface size,
        // so the composited scene matches the background.
        this.displayRotationHelper.onSurfaceChanged(width, height);
        this.virtualSceneFramebuffer.resize(width, height);
    }

    /**
     * Stores the position in scaled units and flags updatePoiDistances to re-place existing POIs.
     * For example, longitude 10.5 becomes x = 1050000. y is left unchanged.
     */
    public void setBaseLonLat(double longitude, double latitude) {
        baseWgsPosition.x = longitude * 100000.0;
        baseWgsPosition.z = latitude * 100000.0;
        baseLonLatSet = true;
    }

    /**
     * Heading used by updateCameraOffset when no forced start angle is set, and passed to the
     * overlays each frame.
     */
    public void setCurrentDegree(float degree) {
        this.currentDegree = degree;
    }

    public float getCurrentDegree() {
        return this.currentDegree;
    }

    public void setUpdateDistancePoiAR(boolean updateDistancePoiAR) {
        needsDistanceUpdate = updateDistancePoiAR;
    }

    public float getCamAngleY() {
        return camAngleY;
    }

    public void setClearObjectARs() {
        // Clearing is deferred to the next onDrawFrame, where updateSceneObjects calls
        // clearObjectARs.
        clearObjectPending = true;
    }

    /**
     * Empties the turn, arrow and common managers and resets the pending flag. The destination
     * marker is left untouched. release also calls this directly.
     */
    public void clearObjectARs() {
        tbtARManager.clearObjectARs();
        arrowARManager.clearObjectARs();
        commonARManager.clearObjectARs();

        clearObjectPending = false;
    }

    /**
     * Appends one turn point in raw degrees, which updateTbtARs scales later, and also records it,
     * scaled, in tbtDirectionAR. Repeated calls accumulate until a frame consumes the batch.
     */
    public void setTBT(int idx, float longitude, float latitude, float direction) {
        this.tbtDirectionAR.worldPosition.x = longitude * 100000.0f;
        this.tbtDirectionAR.worldPosition.z = latitude * 100000.0f;
        this.tbtDirectionAR.directionAngle = direction;
        this.tbtARs.add(new ObjectAR(idx, 0, new Point3D_WGS(longitude, 0.0, latitude), direction));
        tbtsPending = true;
    }

    /**
     * Replaces any batch not yet consumed. Only the list is copied; the PoiAR objects are shared
     * with the caller.
     */
    public void setPoiARs(ArrayList<PoiAR> pPois) {
        this.poiARs.clear();
        this.poiARs.addAll(pPois);
        this.poiARsPending = true;
    }

    public void setClearPoiAR(boolean clear) {
        this.clearPoiPending = clear;
    }

    /**
     * When true, updateCameraOffset uses forceStartAngle, derived from the first route segment,
     * instead of currentDegree.
     */
    public void setForceStartAngle(boolean isForceStartAngle) {
        this.useForceStartAngle = isForceStartAngle;
    }

    /**
     * Replaces rather than appends. updateTbtARs does nothing until at least two points are
     * pending.
     */
    public void setTBTs(ArrayList<ObjectAR> pTbtARs) {
        this.tbtARs.clear();
        this.tbtARs.addAll(pTbtARs);
        this.tbtsPending = true;
    }

    /**
     * Unlike setTBT, this scales immediately with wgsScale and sets y to 1, so updateDestinationAR
     * only has to make it relative to the base. idx is not used.
     */
    public void setDestination(int idx, double longitude, double latitude) {
        this.destinationAR.worldPosition.x = longitude * wgsScale;
        this.destinationAR.worldPosition.y = 1.0f;
        this.destinationAR.worldPosition.z = latitude * wgsScale;
        this.destinationPending = true;
    }

    /**
     * Entries stay in raw degrees; updateCommonARs scales them.
     */
    public void setCommonARs(ArrayList<ObjectAR> pCommonARs) {
        this.commonARs.clear();
        this.commonARs.addAll(pCommonARs);
        this.commonARsPending = true;
    }

    /**
     * Appends an arrow in raw degrees and also records it, scaled and at y = -1, in
     * arrowDirectionAR.
     */
    public void setArrow(int idx, float longitude, float latitude, float direction) {
        this.arrowDirectionAR.worldPosition.x = longitude * 100000.0f;
        this.arrowDirectionAR.worldPosition.y = -1.0f;
        this.arrowDirectionAR.worldPosition.z = latitude * 100000.0f;
        this.arrowDirectionAR.directionAngle = direction;
        this.arrowARs.add(new ObjectAR(idx, 0, new Point3D_WGS(longitude, 0.0, latitude), direction));
        this.arrowsPending = true;
    }

    /**
     * Replaces the pending arrows, including any added by setArrow since the last frame.
     */
    public void setArrows(ArrayList<ObjectAR> objectARs) {
        this.arrowARs.clear();
        this.arrowARs.addAll(objectARs);
        this.arrowsPending = true;
    }

    // endregion

    // region onDrawFrame

    @Override
    public void onDrawFrame(RenderContext render) {
        // Nothing is drawn until resume has created a session.
        if (arSession == null) return;

        // The order matters. updateFrame refreshes the matrices and trackingActive that the later
        // steps read, and draws the background before objects are composited. Scene updates run
        // last, so data consumed in this frame is first drawn on the next one.
        updateFrame(render);
        captureFrame();
        drawVirtualObjects();
        drawPoiARs();
        drawElementAR();
        updateSceneObjects();
    }

    /**
     * path is used as a filename prefix; interval is in seconds.
     */
    public void setCaptureInformation(String path, int interval) {
        this.captureFilePath = path;
        this.captureInterval = interval;
    }

    public void setCaptureInterval(int interval){
        this.captureInterval = interval;
    }

    /**
     * Every captureInterval seconds, draws the background again and saves the current pixels as
     * path + seconds + ".png". The first call only starts the timer. For example, with interval 10
     * and a start at 0 ms, the first image is written on the first frame at or after 10000 ms.
     */
    public final void captureFrame() {
        if (captureFilePath.isEmpty()) return;

        long current_time = System.currentTimeMillis();

        if (lastCaptureTime == 0) lastCaptureTime = current_time;

        if ((current_time - lastCaptureTime) >= captureInterval * 1000) {
            Log.i("ARNavigation", "Start writeFrame");

            // The background is drawn again right before the pixels are read back.
            depthRenderer.drawBackground(renderer);

            // Uses the framebuffer size, which onSurfaceChanged keeps equal to the surface size.
            int capturedWidth = this.virtualSceneFramebuffer.getWidth();
            int capturedHeight = this.virtualSceneFramebuffer.getHeight();

            Bitmap bitmap = WriteFrame.getBitmapFromCurrentFrame(capturedWidth, capturedHeight);
            String filePath = captureFilePath + (current_time / 1000) + ".png";
            int degree = 480;
            int horizontal = 640;
            frameWriter.writeBitmapToPNG(activity, bitmap, filePath, degree, horizontal);
            // Releases the pixel memory after writing; the bitmap must not be used after this.
            bitmap.recycle();
            lastCaptureTime = current_time;
        }
    }

    /**
     * Advances the session by one frame, records the sensor pose and yaw, feeds depth to the
     * background renderer and draws the camera background. Only while tracking, it also builds the
     * view and projection matrices with the scene offset and rotation and updates lighting. It
     * returns early, leaving trackingActive false, when the camera is unavailable or not tracking.
     */
    public final void updateFrame(RenderContext render){

        // The session needs the camera texture name before update can fill it. cameraTextureSet
        // makes this happen once.
        if (!cameraTextureSet) {
            arSession.setCameraTextureNames(new int[]{this.depthRenderer.getCameraColorTexture().getTextureId()});
            cameraTextureSet = true;
        }

        // Applies any display rotation or size change to the session before update, so this frame
        // uses it.
        this.displayRotationHelper.updateSessionIfNeeded(arSession);

        final Frame frame;
        try {
            frame = arSession.update();
        } catch (CameraNotAvailableException e) {
            Log.e("ARNavigation", "Camera not available during onDrawFrame", e);
            return;
        }
        Camera camera = frame.getCamera();

        // Reset first, so every early return below leaves the frame marked as not tracking.
        trackingActive = false;

        Quaternion test = new Quaternion();
        // Uses the Android sensor pose, not the camera display pose, for the stored position and
        // yaw.
        Pose anchorPose = frame.getAndroidSensorPose();

        // A pose with any translation component exactly 0 is treated as not yet valid, and the
        // previous camX, camY and camZ are kept.
        if (anchorPose.tx() == 0 || anchorPose.ty() == 0 || anchorPose.tz() == 0) {
        } else {
            camX = anchorPose.tx();
            camY = anchorPose.ty();
            camZ = anchorPose.tz();
        }

        float[] deviceQuat = anchorPose.getRotationQuaternion();
        // The angles come back as pitch, yaw and roll in indices 0, 1 and 2; only yaw is stored.
        float[] angles = test.AnglesFromQuaternion(deviceQuat);
        float currentPitch = angles[0];
        camAngleY = angles[1];
        float currentRoll = angles[2];

        try {
            // Depth visualization is always off. Occlusion follows the depth settings.
            this.depthSupport.isVisualizationEnabled();
            this.depthRenderer.setUseDepthVisualization(render, false);
            this.depthRenderer.setUseOcclusion(render, this.depthSupport.isOcclusionEnabled());

        } catch (IOException e) {
            Log.e("ARNavigation", "Failed to read a required asset file", e);
            return;

        }

        this.depthRenderer.updateDisplayGeometry(frame);

        // Depth images are fetched only while tracking with occlusion enabled.
        // NotYetAvailableException in early frames keeps the previous depth texture.
        if (camera.getTrackingState() == TrackingState.TRACKING) {
            if (!this.depthSupport.isOcclusionEnabled()) {
                this.depthSupport.isVisualizationEnabled();
            } else {
                try (Image depthImage = frame.acquireDepthImage()) {
                    this.depthRenderer.updateCameraDepthTexture(depthImage);
                } catch (NotYetAvailableException e) {
                    // Depth data is not available yet; skip it for this frame.
                }
            }
        }

        trackingStateHelper.onTrackingStateChanged(camera.getTrackingState());

        // Pick a status message from the tracking state and whether any plane is tracked.
        String message = null;
        if (camera.getTrackingState() == TrackingState.PAUSED) {
            if (camera.getTrackingFailureReason() == TrackingFailureReason.NONE) {
                message = "Searching for surfaces...";
            } else {
                message = TrackingStateHelper.getTrackingFailureMessage(camera);
            }
        } else if (!hasTrackedPlane()) {
            message = "Searching for surfaces...";
        }

        // Only hides the hint; a non-null message is not displayed by this method.
        if (message == null) {
            planeFinder.hide(activity);
        }

        if (frame.getTimestamp() != 0) {
            // Suppress rendering if the camera did not produce the first frame yet. This is to avoid
            // drawing possible leftover data from previous sessions if the texture is reused.
            depthRenderer.drawBackground(render);
        }

        // When not tracking, the previous matrices are kept and trackingActive stays false, so
        // drawing and anchor creation skip this frame.
        if (camera.getTrackingState() != TrackingState.TRACKING) {
            return;
        }
        this.trackingActive = true;

        camera.getProjectionMatrix(projectionMatrix, 0, 0.1f, 100.0f);
        camera.getViewMatrix(viewMatrix, 0);

        // translateM and rotateM post-multiply, so world points are rotated first and then shifted
        // by the offset. Content laid out around the origin therefore appears around the camera
        // position captured in updateCameraOffset.
        Matrix.translateM(viewMatrix, 0, offsetX, offsetY, offsetZ);

        // Called in X, Y, Z order. Because each call post-multiplies, the Z rotation acts on
        // points first and the X rotation last.
        Matrix.rotateM(viewMatrix, 0, rotationAngles[0], 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(viewMatrix, 0, rotationAngles[1], 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(viewMatrix, 0, rotationAngles[2], 0.0f, 0.0f, 1.0f);

        // Lighting uses the adjusted view matrix, so light directions match the shifted scene.
        updateLighting(frame.getLightEstimate(), viewMatrix);

    }

    /**
     * Skipped while not tracking, because the matrices may be stale.
     */
    public final void drawVirtualObjects() {
        if (!this.trackingActive) return;

        // Cleared to fully transparent, so only the drawn objects cover the background when
        // composited.
        renderer.clear(
                this.virtualSceneFramebuffer,
                0.0f, 0.0f, 0.0f, 0.0f
        );

        this.tbtARManager.drawObject(viewMatrix, projectionMatrix);
        this.destinationMarkerAR.drawObject(viewMatrix, projectionMatrix);
        this.arrowARManager.drawObject(viewMatrix, projectionMatrix);
        this.commonARManager.drawObject(viewMatrix, projectionMatrix);

        // Uses the same 0.1 to 100 range as the projection so depth-based occlusion lines up.
        depthRenderer.drawVirtualScene(
                renderer,
                this.virtualSceneFramebuffer,
                /*depthNearMeters=*/ 0.1f,
                /*depthFarMeters=*/ 100.0f);
    }

    /**
     * Consumes the pending flags. updateCameraOffset runs first so new anchors use the fresh
     * offset. POI work runs regardless of tracking, while anchored objects are built only while
     * tracking, because ARCore creates anchors only in a tracking session. Clears run after the
     * updates, so a clear requested for the same frame also removes objects just added.
     */
    public final void updateSceneObjects() {
        updateCameraOffset();
        // Both POI updates can set needsDistanceUpdate, and updateDistanceFromCurrent consumes it
        // later in the same call.
        updatePoiDistances();
        updatePoiARs();
        updateDistanceFromCurrent();
        if (this.trackingActive) {
            // A refresh takes this frame's object slot; other pending object data waits for the
            // next tracking frame.
            if (refreshPending) {
                refreshObjectARs();
            } else {
                updateTbtARs();
                updateDestinationAR();
                updateArrowARs();
                updateCommonARs();
            }
        }

        if (clearPoiPending) {
            poiARManager.clearPoiARs();
            setClearPoiAR(false);
        }

        if (clearObjectPending) {
            clearObjectARs();
        }

        handlePoiClick();
    }

    /**
     * Pauses, empties and closes every manager and GL resource, then closes the session and nulls
     * it, so onDrawFrame stops drawing. arSession must be non-null here; destroy checks this
     * before calling.
     */
    public final void release() {
        Log.d("AR_Destroy", "Start AR destroy");


        pause();
        clearObjectARs();
        poiARManager.clearPoiARs();
        this.arrowARManager.close();
        this.tbtARManager.close();
        this.commonARManager.close();
        this.elementARManager.close();
        this.poiARManager.close();
        // The null checks cover an onSurfaceCreated that never ran or stopped at a failing asset.
        if (this.virtualSceneFramebuffer != null) this.virtualSceneFramebuffer.close();
        if (this.dfgTexture != null) this.dfgTexture.close();
        if (this.pointCloudShader != null) this.pointCloudShader.close();

        if (this.pointCloudVertexBuffer != null) this.pointCloudVertexBuffer.close();

        if (this.pointCloudMesh != null) this.pointCloudMesh.close();
        if (this.tbtDirectionMesh != null) this.tbtDirectionMesh.close();
        if (this.environmentalHdrShader != null) this.environmentalHdrShader.close();
        arSession.close();
        arSession = null;

        Log.d("AR_Destroy", "End AR destroy");

    }

    /**
     * While a refresh or new POI, arrow, destination or turn data is pending, this re-captures the
     * sensor position as the scene offset and sets yaw to heading + current yaw. For example,
     * currentDegree 90 and camAngleY 15 give rotationAngles[1] = 105.
     */
    public final void updateCameraOffset() {
        if (this.refreshPending || this.poiARsPending || this.arrowsPending || this.destinationPending || this.tbtsPending) {
            this.offsetX = camX;
            this.offsetY = camY;
            this.offsetZ = camZ;

            if (this.useForceStartAngle) rotationAngles[1] = this.forceStartAngle + camAngleY;
            else rotationAngles[1] = currentDegree + camAngleY;
        }
    }

    /**
     * Replaces every POI in the manager with the pending batch. Each point is scaled, placed
     * relative to baseWgsPosition and added, and distances are flagged for recomputation. An empty
     * pending list leaves poiARsPending set.
     */
    public final void updatePoiARs() {
        if (poiARsPending && !poiARs.isEmpty()) {
            poiARManager.clearPoiARs();
            for (PoiAR poiAR : poiARs) {
                // Scaling is applied once per batch, because the batch is cleared right after.
                poiAR.pointInWorld.multiRate(wgsScale);
                poiAR.updatePointInAR(baseWgsPosition);
                poiARManager.addPoiAR(poiAR);
            }
            poiARs.clear();
            poiARsPending = false;

            this.setUpdateDistancePoiAR(true);
        }
    }

    /**
     * After setBaseLonLat, re-places existing POIs relative to the new base. With no POIs yet,
     * baseLonLatSet stays true, so this applies once POIs exist.
     */
    public final void updatePoiDistances() {
        if (baseLonLatSet && !poiARManager.getPoiARs().isEmpty()) {
            for (PoiAR poiAR : poiARManager.getPoiARs()) {
                poiAR.updatePointInAR(baseWgsPosition);
            }
            baseLonLatSet = false;

            this.setUpdateDistancePoiAR(true);
        }
    }

    /**
     * Returns true as soon as any plane is in TRACKING state.
     */
    public final boolean hasTrackedPlane() {
        for (Plane plane : arSession.getAllTrackables(Plane.class)) {
            if (plane.getTrackingState() == TrackingState.TRACKING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads environmental HDR lighting: the inverse view matrix, main light, scaled spherical
     * harmonics and filtered cubemap. With an invalid estimate, only the validity flag is cleared
     * and the shader keeps its previous values.
     */
    public final void updateLighting(LightEstimate lightEstimate, float[] viewMatrix) {
        if (lightEstimate.getState() != LightEstimate.State.VALID) {
            this.environmentalHdrShader.setBool("u_LightEstimateIsValid", false);
            return;
        }
        this.environmentalHdrShader.setBool("u_LightEstimateIsValid", true);

        Matrix.invertM(viewInverseMatrix, 0, viewMatrix, 0);
        this.environmentalHdrShader.setMat4("u_ViewInverse", viewInverseMatrix);

        updateMainLight(
                lightEstimate.getEnvironmentalHdrMainLightDirection(),
                lightEstimate.getEnvironmentalHdrMainLightIntensity(),
                viewMatrix
        );

        updateSphericalHarmonicsCoefficients(
                lightEstimate.getEnvironmentalHdrAmbientSphericalHarmonics()
        );

        environmentalCubemap.update(
                lightEstimate.acquireEnvironmentalHdrCubeMap()
        );
    }

    /**
     * Copies the world-space direction into the w = 0 vector and rotates it into view space before
     * upload.
     */
    public final void updateMainLight(float[] direction, float[] intensity, float[] viewMatrix) {
        lightDirectionVector[0] = direction[0];
        lightDirectionVector[1] = direction[1];
        lightDirectionVector[2] = direction[2];

        Matrix.multiplyMV(viewLightDirection, 0, viewMatrix, 0, lightDirectionVector, 0);

        this.environmentalHdrShader.setVec4(
                "u_ViewLightDirection", viewLightDirection
        );
        // The intensity array is passed through as a three-component value.
        this.environmentalHdrShader.setVec3("u_LightIntensity", intensity);
    }

    /**
     * Throws unless exactly 27 values arrive. Index i belongs to coefficient i / 3; for example, i
     * = 7 is the second component of coefficient 2 and is scaled by SH_BAND_SCALES[2].
     */
    public final void updateSphericalHarmonicsCoefficients(float[] coefficients) {
        if (coefficients.length != 9 * 3) {
            throw new IllegalArgumentException(
                    "The given coefficients array must be of length 27 (3 components per 9 coefficients");
        }

        // Apply each factor to every component of each coefficient
        for (int i = 0; i < 9 * 3; ++i) {
            sphericalHarmonicsCoefficients[i] = coefficients[i] * SH_BAND_SCALES[i / 3];
        }
        this.environmentalHdrShader.setVec3Array(
                "u_SphericalHarmonicsCoefficients", sphericalHarmonicsCoefficients
        );
    }

    /**
     * On the first call, this ensures ARCore is installed and camera permission is granted, then
     * creates the session. It then configures and resumes the session, the surface and the
     * rotation helper. Each early return leaves arSession null, so resume can be called again
     * after the install flow or permission dialog finishes.
     */
    public void resume(Activity activity) {
        if (arSession == null) {
            Exception exception = null;
            String message = null;
            try {
                // The first call may prompt for install and return INSTALL_REQUESTED. Later calls
                // pass false, so the user is not prompted again.
                switch (ArCoreApk.getInstance().requestInstall(activity, !installRequested)) {
                    case INSTALL_REQUESTED:
                        installRequested = true;
                        return;
                    default:
                        break;
                }

                if (!CameraPermissionHelper.hasCameraPermission(activity)) {
                    CameraPermissionHelper.requestCameraPermission(activity);
                    return;
                }

                arSession = new Session(activity);
                this.depthSupport.setVisualizationEnabled(false);
            } catch (UnavailableArcoreNotInstalledException
                     | UnavailableUserDeclinedInstallationException e) {
                message = "Please install ARCore";
                exception = e;
            } catch (UnavailableApkTooOldException e) {
                message = "Please update ARCore";
                exception = e;
            } catch (UnavailableSdkTooOldException e) {
                message = "Please update this app";
                exception = e;
            } catch (UnavailableDeviceNotCompatibleException e) {
                message = "This device does not support AR";
                exception = e;
            } catch (Exception e) {
                message = "Failed to create AR session";
                exception = e;
            }

            // Errors are only logged, and the session stays null.
            if (message != null) {
                Log.e("ARNavigation", "Exception creating session", exception);
                return;
            }

        }

        // The session is configured before it resumes. If the camera is unavailable, the session
        // is closed and nulled so the next resume starts fresh.
        try {
            configureSession();
            arSession.resume();
        } catch (CameraNotAvailableException e) {
            arSession.close();
            arSession = null;
            return;
        }

        // The surface and rotation helper resume only after the session resumes successfully.
        this.glSurfaceView.onResume();
        this.displayRotationHelper.onResume();
    }

    /**
     * Does nothing without a session. The session is kept, so resume continues it.
     */
    public void pause() {
        if (arSession != null) {
            this.displayRotationHelper.onPause();
            this.glSurfaceView.onPause();
            arSession.pause();
        }
    }

    public void destroy() {
        if (arSession != null) {
            release();
        }
    }

    /**
     * If permission is still missing, shows a message and opens app settings when the system would
     * no longer show a rationale, then finishes the activity.
     */
    public void onRequestPermissionsResult(Activity activity) {
        if (!CameraPermissionHelper.hasCameraPermission(activity)) {
            Toast.makeText(activity, "Camera permission is needed to run this application", Toast.LENGTH_LONG)
                    .show();
            if (!CameraPermissionHelper.shouldShowRequestPermissionRationale(activity)) {
                CameraPermissionHelper.launchPermissionSettings(activity);
            }
            activity.finish();
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FullScreenHelper.setFullScreenOnWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Environmental HDR light estimation supplies the values updateLighting reads. Depth mode is
     * AUTOMATIC where supported and DISABLED otherwise. Instant placement follows its settings.
     */
    public final void configureSession() {
        Config config = arSession.getConfig();
        config.setLightEstimationMode(Config.LightEstimationMode.ENVIRONMENTAL_HDR);

        if (arSession.isDepthModeSupported(Config.DepthMode.AUTOMATIC)) {
            config.setDepthMode(Config.DepthMode.AUTOMATIC);
        } else {
            config.setDepthMode(Config.DepthMode.DISABLED);
        }

        if (instantPlacementSupport.isEnabled()) {
            config.setInstantPlacementMode(Config.InstantPlacementMode.LOCAL_Y_UP);
        } else {
            config.setInstantPlacementMode(Config.InstantPlacementMode.DISABLED);
        }
        arSession.configure(config);
    }

    /**
     * Passes the base longitude and latitude, both scaled, as the current X and Y.
     */
    public final void updateDistanceFromCurrent() {
        if (!needsDistanceUpdate) return;

        double currentX = baseWgsPosition.x;
        double currentY = baseWgsPosition.z;

        this.poiARManager.updateDistanceFromCurrent(currentX, currentY);

        this.setUpdateDistancePoiAR(false);

    }

    /**
     * Turns the pending route points into anchored turn markers and interpolated arrows. All
     * points are scaled and placed relative to the base, and each point's heading is 360 minus its
     * angle to the next point. Points 1 to size-2 get anchors; the first and last do not. Arrows
     * are laid along every consecutive pair and left for updateArrowARs. Fewer than two points
     * stay pending.
     */
    public final void updateTbtARs() {
        if (tbtsPending && this.tbtARs.size() >= 2) {
            this.tbtARManager.clearObjectARs();

            Quaternion test = new Quaternion();
            for (ObjectAR updateObjectAR : tbtARs) {
                updateObjectAR.worldPosition.multiRate(wgsScale);
                updateObjectAR.updatePositionRelativeTo(baseWgsPosition);
            }

            // The second point, already scaled, becomes the target for the on-screen bearing and
            // distance.
            this.nextTbtPosition.copyFrom(this.tbtARs.get(1).worldPosition);

            if (tbtARs.size() >= 2) {
                ObjectAR tmpAR = this.tbtARs.get(0);
                ObjectAR destAR = this.tbtARs.get(1);
                // The first point's heading is set for its arrows and the start angle, but this
                // point gets no anchor.
                float angle = tmpAR.position.getAngleTo(destAR.position.x, destAR.position.z);
                tmpAR.directionAngle = 360.0f - angle;
            }

            // With 4 points, this anchors points 1 and 2.
            for (int m = 1; m < this.tbtARs.size() - 1; m++) {
                ObjectAR tmpAR = this.tbtARs.get(m);
                ObjectAR destAR = this.tbtARs.get(m + 1);
                float angle = tmpAR.position.getAngleTo(destAR.position.x, destAR.position.z);
                tmpAR.directionAngle = 360.0f - angle;
                float[] tanchorPoseRotation = test.QuaternionFromAngles(0.0f, 360.0f - angle, 0.0f);
                // The anchor uses the negated relative z. Arrow and common anchors use the same
                // convention, so all markers share one frame.
                Anchor tmpAnchor = arSession.createAnchor(new Pose(
                        new float[]{tmpAR.position.x, tmpAR.position.y, -tmpAR.position.z},
                        tanchorPoseRotation
                ));
                tmpAR.setAnchor(tmpAnchor);
                tmpAR.isDrawing = true;
                this.tbtARManager.addObjectAR(tmpAR);
            }

            // Target spacing between arrows, measured in the units returned by
            // Point3D.multiRealWorldValue.
            float space = 4.0f;
            int count = 0;
            for (int i = 0; i < this.tbtARs.size() - 1; i++) {
                ObjectAR tmpAR = this.tbtARs.get(i);
                ObjectAR destAR = this.tbtARs.get(i + 1);
                float dx = (float) (destAR.worldPosition.x - tmpAR.worldPosition.x);
                float dy = (float) (destAR.worldPosition.z - tmpAR.worldPosition.z);
                // Scaled differences are converted with Point3D.multiRealWorldValue before the
                // length is measured.
                float[] realWorldValues = Point3D.multiRealWorldValue(dx, dy);
                float dis = (float) Math.sqrt(realWorldValues[0] * realWorldValues[0] + realWorldValues[1] * realWorldValues[1]);
                // A segment shorter than the spacing gets one arrow at its midpoint. A segment of
                // length 10 gets arrowMaxCnt = 2, with arrows at rates 1/3 and 2/3, about 3.33 and
                // 6.67 along it.
                if (dis < space) {
                    Point3D_WGS objectWGS = new Point3D_WGS();
                    objectWGS.x = tmpAR.worldPosition.x + dx / 2.0f;
                    objectWGS.z = tmpAR.worldPosition.z + dy / 2.0f;
                    // Scaled back to raw degrees because updateArrowARs multiplies by wgsScale
                    // again.
                    objectWGS.multiRate(1.0 / wgsScale);
                    ObjectAR makeObject = new ObjectAR(count, 0, objectWGS, tmpAR.directionAngle);
                    // Appended without clearing, so arrows from setArrow in the same batch are
                    // kept.
                    arrowARs.add(makeObject);
                    count++;
                } else {
                    int arrowMaxCnt = (int) (dis / space);
                    Log.d("arrowMaxCnt", arrowMaxCnt + "," + dis);

                    for (int arrowCnt = 0; arrowCnt < arrowMaxCnt; arrowCnt++) {
                        Point3D_WGS objectWGS = new Point3D_WGS();
                        float rate = (arrowCnt + 1) / (float) (arrowMaxCnt + 1);
                        objectWGS.x = tmpAR.worldPosition.x + dx * rate;
                        objectWGS.z = tmpAR.worldPosition.z + dy * rate;
                        objectWGS.multiRate(1.0 / wgsScale);

                        ObjectAR makeObject = new ObjectAR(count, 0, objectWGS, tmpAR.directionAngle);
                        arrowARs.add(makeObject);
                        count++;
                    }
                }
            }
            this.arrowsPending = true;

            // Derives the forced start yaw from the first segment and applies it at once, without
            // waiting for updateCameraOffset.
            if (useForceStartAngle) {
                ObjectAR tmpAR = this.tbtARs.get(0);
                ObjectAR destAR = this.tbtARs.get(1);
                float angle = tmpAR.position.getAngleTo(destAR.position.x, destAR.position.z);
                this.forceStartAngle = 360.0f - angle;
                rotationAngles[1] = camAngleY + this.forceStartAngle;

            }
            tbtARs.clear();
            tbtsPending = false;

        }
    }

    /**
     * destinationAR is already scaled, so it only needs to be made relative to the base before the
     * marker is rebuilt.
     */
    public final void updateDestinationAR() {
        if (destinationPending) {
            this.destinationAR.updatePositionRelativeTo(this.baseWgsPosition);
            this.destinationMarkerAR.updateFrom(arSession, this.destinationAR);
            destinationPending = false;
        }
    }

    /**
     * Replaces all arrows. Each pending arrow, in raw degrees, is scaled, placed relative to the
     * base and set at y = -1. It is then anchored with its heading as yaw, marked to draw and
     * animate, and added.
     */
    public final void updateArrowARs() {
        if (arrowsPending && !arrowARs.isEmpty()) {
            this.arrowARManager.clearObjectARs();

            Quaternion test = new Quaternion();
            for (ObjectAR updateObjectAR : arrowARs) {
                updateObjectAR.worldPosition.multiRate(wgsScale);
                updateObjectAR.updatePositionRelativeTo(baseWgsPosition);
                // Set after the relative position, so every arrow sits at -1 whatever y it arrived
                // with.
                updateObjectAR.position.y = -1.0f;

                float[] arrowAnchorPoseRotation = test.QuaternionFromAngles(0.0f, updateObjectAR.directionAngle, 0.0f);
                Anchor arrowAnchor = arSession.createAnchor(new Pose(
                        new float[]{updateObjectAR.position.x, updateObjectAR.position.y, -updateObjectAR.position.z},
                        arrowAnchorPoseRotation
                ));

                updateObjectAR.setAnchor(arrowAnchor);
                updateObjectAR.isDrawing = true;
                updateObjectAR.animated = true;
                this.arrowARManager.addObjectAR(updateObjectAR);
            }
            arrowARs.clear();
            arrowsPending = false;
        }
    }

    /**
     * Same steps as updateArrowARs, without the animation flag.
     */
    public final void updateCommonARs() {
        if (commonARsPending && !commonARs.isEmpty()) {
            this.commonARManager.clearObjectARs();

            Quaternion test = new Quaternion();
            for (ObjectAR updateObjectAR : commonARs) {
                updateObjectAR.worldPosition.multiRate(wgsScale);
                updateObjectAR.updatePositionRelativeTo(baseWgsPosition);
                updateObjectAR.position.y = -1.0f;

                float[] arrowAnchorPoseRotation = test.QuaternionFromAngles(0.0f, updateObjectAR.directionAngle, 0.0f);
                Anchor arrowAnchor = arSession.createAnchor(new Pose(
                        new float[]{updateObjectAR.position.x, updateObjectAR.position.y, -updateObjectAR.position.z},
                        arrowAnchorPoseRotation
                ));
                updateObjectAR.setAnchor(arrowAnchor);
                updateObjectAR.isDrawing = true;
                this.commonARManager.addObjectAR(updateObjectAR);
            }
            commonARs.clear();
            commonARsPending = false;
        }
    }

    public void setRefresh() {
        refreshPending = true;
    }

    /**
     * Rebuilds the objects already held by all managers, plus the destination marker, against the
     * current base and session. It runs instead of the regular updates for that frame.
     */
    public final void refreshObjectARs() {
        this.tbtARManager.refresh(this.baseWgsPosition, arSession);
        this.destinationMarkerAR.refresh(this.baseWgsPosition, arSession);
        this.arrowARManager.refresh(this.baseWgsPosition, arSession);
        this.commonARManager.refresh(this.baseWgsPosition, arSession);
        refreshPending = false;
    }

    public float getTBTAngleFromCurrent() {
        // Bearing between currentTbtAR's world position and the base, both in scaled units.
        return this.currentTbtAR.worldPosition.getAngleFrom(baseWgsPosition.x, baseWgsPosition.z);
    }

    /**
     * Runs every frame, even when not tracking, using the last projection matrix and the current
     * heading.
     */
    public void drawPoiARs() {
        this.poiARManager.setCurrentDegree(this.currentDegree);
        this.poiARManager.drawPoiAR(projectionMatrix, this.glSurfaceView.getWidth(), this.glSurfaceView.getHeight());

    }

    public void drawElementAR() {
        // x == 0 means no turn point has been set yet. Otherwise the bearing relative to the
        // heading and the distance are published to static CommonAR fields before drawing. For
        // example, heading 30 and bearing 90 give angleToTBT = -60.
        if (this.nextTbtPosition.x != 0.0) {
            float angle = this.nextTbtPosition.getAngleFrom(baseWgsPosition.x, baseWgsPosition.z);
            CommonAR.angleToTBT = this.currentDegree - angle;
            float dist = this.nextTbtPosition.getDistance(baseWgsPosition.x, baseWgsPosition.z);
            CommonAR.distanceToTBT = dist;
        }
        elementARManager.drawElenemtAR(this.activity);

    }

    /**
     * Converts pixel offsets to normalized device coordinates, where x runs -1 to 1 left to right
     * and y runs 1 to -1 top to bottom. With width 1000 and iconSize.x 100, x = 0.2 - 1 = -0.8.
     * With height 2000 and iconSize.y 100, the first icon gets y = 0.9 and the second, two icon
     * heights down, gets y = 0.8.
     */
    public void createElementARs(RenderContext render, int textureWidth, int textureHeight) {

        float x = CommonAR.iconSize.x / (float) textureWidth * 2 - 1.0f;
        float y = 1.0f - CommonAR.iconSize.y / (float) textureHeight * 2;
        PointF pos = new PointF(x, y);
        ElementAR ele1 = new ElementAR(0, 1, pos);
        ele1.setElementImage(render, "uiimages/icon_arrow_1.png", textureWidth, textureHeight);
        this.elementARManager.addElementAR(ele1);

        float y1 = 1.0f - CommonAR.iconSize.y * 2 / (float) textureHeight * 2;
        PointF pos1 = new PointF(x, y1);
        ElementAR ele2 = new ElementAR(1, 2, pos1);
        ele2.setElementImage(render, "uiimages/TBTCompass.png", textureWidth, textureHeight);
        this.elementARManager.addElementAR(ele2);

    }

    public void setOnPoiClickedEvent(PoiClickedEventListener listener) {
        this.poiClickedListener = listener;
    }

    public void setIsDrawArrowARs(boolean isDraw) {
        this.arrowARManager.setIsDrawing(isDraw);
    }

    public void setIsDrawTbtARs(boolean isDraw) {
        this.tbtARManager.setIsDrawing(isDraw);
    }

    /**
     * Stores the screen point; the hit test runs in the next onDrawFrame.
     */
    public void clickPoi(int clickX, int clickY) {
        this.clickX = clickX;
        this.clickY = clickY;
        this.poiClickPending = true;
    }

    /**
     * Hit-tests the stored click against the POIs. A hit on a POI in icon state reports its ids to
     * the listener, with the event number only when eventYn is set and an empty string otherwise,
     * then setAllIconWithout is called with the hit POI. A miss calls setAllIcon. The click is
     * cleared either way.
     */
    public final void handlePoiClick() {
        if (!poiClickPending) return;

        PoiAR poiAR = poiARManager.clickPoi(this.clickX, this.clickY);
        if (poiAR != null) {
            if (poiAR.getIsIcon()) {
                if (poiAR.eventYn)
                    poiClickedListener.onReceivedEvent(poiAR.frcsId, poiAR.eventNo);
                else poiClickedListener.onReceivedEvent(poiAR.frcsId, "");
            }

            poiARManager.setAllIconWithout(poiAR);
        } else {
            poiARManager.setAllIcon();
        }

        this.clickX = 0;
        this.clickY = 0;
        this.poiClickPending = false;
    }

    // endregion
}
