/*
 * Draws a whole list of anchored AR objects with one shared mesh, shader and framebuffer, picking
 * a texture per object type and adding time-based spin or staggered rotation animations. The
 * renderer, shader, framebuffer and mesh are assigned from outside; render must be set before type
 * textures are loaded, and the shader, renderer and framebuffer before drawing. Each frame
 * drawObject advances a shared animation angle from the wall clock and reuses the manager's matrix
 * arrays for every object in turn. refresh re-anchors every object against a new base point, and
 * clearObjectARs detaches anchors before dropping objects.
 */
package com.teldetix.common;

import android.opengl.Matrix;
import android.util.Log;

import render.Framebuffer;
import render.Mesh;
import render.Renderer;
import render.Shader;
import render.TextureHandle;

import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;

import java.io.IOException;
import java.util.ArrayList;

public class ObjectARManager {
    public final ArrayList<ObjectAR> objectARs;
    /**
     * Indexed by ObjectAR.type when isCommonARObject is set; the order follows the paths given to
     * setTypeTexture.
     */
    public ArrayList<TextureHandle> typeTextures = new ArrayList<>();

    public TextureHandle objectTexture = null;
    public Mesh objectMesh = null;
    public Shader virtualObjectShader = null;
    public Renderer render = null;
    public Framebuffer virtualSceneFramebuffer = null;
    public float[] modelViewMatrix = new float[16]; // view x model matrix
    public float[] modelViewProjectionMatrix = new float[16]; // projection x view x model matrix
    /**
     * Scratch arrays reused for each object within a frame, so afterwards they hold only the last
     * object's values.
     */
    public float[] modelMatrix = new float[16];

    /**
     * When false, both drawing and refresh return at once.
     */
    public boolean isDrawing = true;
    /**
     * Switches drawObject between per-type textures with a continuous spin and the staggered arrow
     * animation.
     */
    public boolean isCommonARObject = false;

    public long lastFrameTime = 0;
    /**
     * Degrees in [0, 360), advanced by drawObject from elapsed wall-clock time.
     */
    public float animationAngle = 0.0f;

    public boolean getIsCommonARObject() {
        return this.isCommonARObject;
    }

    public void setIsCommonARObject(boolean isCommonARObject) {
        this.isCommonARObject = isCommonARObject;
    }

    public boolean getIsDrawing() {
        return isDrawing;
    }

    public void setIsDrawing(boolean drawing) {
        isDrawing = drawing;
    }

    public ArrayList<ObjectAR> getObjectARs() {
        return this.objectARs;
    }

    /**
     * Anchors are detached first so ARCore stops tracking the objects being removed.
     */
    public void clearObjectARs() {
        for (ObjectAR objectAr : this.objectARs)
            objectAr.detachAnchor();
        this.objectARs.clear();
    }

    public ObjectARManager() {
        this.objectARs = new ArrayList<>();
    }

    /**
     * Frees the GPU textures and the mesh; anchors are released separately through clearObjectARs.
     */
    public void close() {
        for (TextureHandle texture : typeTextures)
            texture.close();
        typeTextures.clear();
        if (objectMesh != null)
            objectMesh.close();
        if (objectTexture != null)
            objectTexture.close();
    }

    public void addObjectAR(ObjectAR objectAR) {
        this.objectARs.add(objectAR);
    }

    public void drawObject(float[] viewMat, float[] projectionMat) {
        if (!isDrawing)
            return;
        if (this.objectARs.isEmpty())
            return;
        long current_time = System.currentTimeMillis();
        // The first frame has no previous time, so it counts as zero elapsed.
        if(lastFrameTime == 0)
            lastFrameTime = current_time;
        long gap_time = current_time - lastFrameTime;
        // Elapsed milliseconds divided by 16.7, about one degree per 60 Hz frame; 1000 ms adds
        // about 59.9 degrees.
        this.animationAngle = (float) (animationAngle + (float) gap_time / 16.7);
        animationAngle %= 360.0f;

        lastFrameTime = current_time;
        int index_AniObj = 0;
        for (ObjectAR objectAR : getObjectARs()) {
            // An object whose anchor is missing or not tracking is skipped this frame, and the
            // rest are still drawn.
            if (objectAR.anchor == null || objectAR.anchor.getTrackingState() != TrackingState.TRACKING) {
                continue;
            }
            // Missing resources end the whole frame, not just this object.
            if (this.virtualObjectShader == null || this.render == null || this.virtualSceneFramebuffer == null) {
                Log.e("ObjectAR", "virtualObjectShader or render or virtualSceneFramebuffer is null");
                return;
            }

            // Get the current pose of an Anchor in world space. The Anchor pose is updated
            // during calls to session.update() as ARCore refines its estimate of the world.
            objectAR.anchor.getPose().toMatrix(modelMatrix, 0);

            TextureHandle drawTexture = objectTexture;
            if (isCommonARObject) {
                // Types without a texture fall back to objectTexture; e.g. with three type
                // textures, type 5 uses objectTexture.
                if (objectAR.type < typeTextures.size()) {
                    drawTexture = typeTextures.get(objectAR.type);
                }
                // Post-multiplied onto the pose, so the object spins about its own vertical axis.
                Matrix.rotateM(modelMatrix, 0, animationAngle, 0.0f, 1.0f, 0.0f);//rotate with time
            } else if (objectAR.animated) {
                // Staggered arrow animation: the timer runs 0..180, each window is 30 wide and the
                // rotation rate becomes 6. Animated object 0 rotates while the timer is in 0..30,
                // object 1 in 30..60, object 2 in 60..90, the fourth repeats object 0, and none
                // rotate from 90 to 180. E.g. object 1 at timer 45 rotates 45*6 = 270 degrees
                // about z.
                float arrow_ani_timer = animationAngle % 180.0f;
                float ani_speed = 2.0f;
                float max_ani_angle = 180.0f / ani_speed;
                float count_ani_step = 3.0f;
                ani_speed *= count_ani_step;
                float angle_ani_step = max_ani_angle / count_ani_step;
                float start_time = (index_AniObj % count_ani_step) * angle_ani_step;
                float end_time = start_time + angle_ani_step;

                if (start_time <= arrow_ani_timer && arrow_ani_timer < end_time) {
                    float arrow_ani_angle = arrow_ani_timer * ani_speed;
                    Matrix.rotateM(modelMatrix, 0, arrow_ani_angle, 0.0f, 0.0f, 1.0f);//rotate with time
                } else {
                    // A zero-degree rotation leaves the pose unchanged outside the object's
                    // window.
                    Matrix.rotateM(modelMatrix, 0, 0.0f, 0.0f, 0.0f, 1.0f);
                }
                // Counts only animated objects that were tracked this frame, so an untracked arrow
                // shifts the windows of the arrows after it.
                index_AniObj++;
            }

            // Calculate model/modelView/modelViewProjection matrices
            Matrix.multiplyMM(modelViewMatrix, 0, viewMat, 0, modelMatrix, 0);
            Matrix.multiplyMM(modelViewProjectionMatrix, 0, projectionMat, 0, modelViewMatrix, 0);

            // Update shader properties and draw
            virtualObjectShader.setTexture("u_AlbedoTexture", drawTexture);
            virtualObjectShader.setTexture("u_RoughnessMetallicAmbientOcclusionTexture", drawTexture);
            virtualObjectShader.setMatrix("u_ModelView", modelViewMatrix);
            virtualObjectShader.setMatrix("u_ModelViewProjection", modelViewProjectionMatrix);
            render.draw(objectMesh, virtualObjectShader, virtualSceneFramebuffer);
        }
    }

    /**
     * Same pass without animation: pose, view and projection only, with the per-type texture
     * choice when isCommonARObject is set.
     */
    public void drawObject_org(float[] viewMat, float[] projectionMat) {
        if (!isDrawing)
            return;
        if (this.objectARs.isEmpty())
            return;
        for (ObjectAR objectAR : getObjectARs()) {
            if (objectAR.anchor == null || objectAR.anchor.getTrackingState() != TrackingState.TRACKING) {
                continue;
            }
            if (this.virtualObjectShader == null || this.render == null || this.virtualSceneFramebuffer == null) {
                Log.e("ObjectAR", "virtualObjectShader or render or virtualSceneFramebuffer is null");
                return;
            }

            // Get the current pose of an Anchor in world space. The Anchor pose is updated
            // during calls to session.update() as ARCore refines its estimate of the world.
            objectAR.anchor.getPose().toMatrix(modelMatrix, 0);

            // Calculate model/modelView/modelViewProjection matrices
            Matrix.multiplyMM(modelViewMatrix, 0, viewMat, 0, modelMatrix, 0);
            Matrix.multiplyMM(modelViewProjectionMatrix, 0, projectionMat, 0, modelViewMatrix, 0);

            TextureHandle drawTexture = objectTexture;
            if (isCommonARObject)
                if (objectAR.type < typeTextures.size())
                    drawTexture = typeTextures.get(objectAR.type);

            // Update shader properties and draw
            virtualObjectShader.setTexture("u_AlbedoTexture", drawTexture);
            virtualObjectShader.setTexture("u_RoughnessMetallicAmbientOcclusionTexture", drawTexture);
            virtualObjectShader.setMatrix("u_ModelView", modelViewMatrix);
            virtualObjectShader.setMatrix("u_ModelViewProjection", modelViewProjectionMatrix);
            render.draw(objectMesh, virtualObjectShader, virtualSceneFramebuffer);
        }
    }

    /**
     * Failed loads are skipped, so each later texture moves down one index and the types no longer
     * match the list positions.
     */
    public void setTypeTexture(String[] textureList) {
        if (textureList.length == 0)
            return;
        for (String texturePath : textureList) {
            TextureHandle texture = loadTexture(texturePath);
            if (texture != null)
                typeTextures.add(texture);
        }
    }

    /**
     * Loads with sRGB filtering through this.render; on IOException it prints the trace and
     * returns null, which setTypeTexture skips.
     */
    public final TextureHandle loadTexture(String imageUrl) {
        try {
            return TextureHandle.load(
                    this.render,
                    imageUrl,
                    TextureHandle.WrapMode.CLAMP_TO_EDGE,
                    TextureHandle.FilterMode.SRGB);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void refresh(Point3D_WGS pointBaseInWorld, Session augmentedSession) {
        // Does nothing when drawing is off or the list is empty; otherwise each object detaches
        // its anchor and gets a new one at its offset from the new base.
        if (!isDrawing)
            return;
        if (this.objectARs.isEmpty())
            return;
        for (ObjectAR objectAr : this.objectARs) {
            objectAr.refresh(pointBaseInWorld, augmentedSession);
        }
    }
}
