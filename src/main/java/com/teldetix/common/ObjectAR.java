/*
 * Represents one world-placed AR object: a geographic position, its offset from a base point, a
 * heading, and an ARCore anchor that pins it in the session. Placement first turns the geographic
 * position into a local offset, then creates an anchor from that offset with the z axis negated
 * and a rotation built from the heading. drawObject renders the mesh at the anchor's current pose
 * once a shader, renderer and framebuffer have been assigned and the anchor is tracking.
 */
package com.teldetix.common;

import android.opengl.Matrix;
import android.util.Log;

import render.Framebuffer;
import render.Mesh;
import render.Renderer;
import render.Shader;
import render.TextureHandle;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;

public class ObjectAR {
    public Point3D position = new Point3D();
    public Point3D_WGS worldPosition = new Point3D_WGS();
    public int id = 0;
    public int type = 0;
    public float directionAngle = 0.0f;
    public Anchor anchor = null;
    /**
     * Set by updateFrom; drawObject does nothing until it is true.
     */
    public boolean isDrawing = false;

    public TextureHandle objectTexture = null;
    public Mesh objectMesh = null;
    public Shader virtualObjectShader = null;
    public Renderer render = null;
    public Framebuffer virtualSceneFramebuffer = null;
    public float[] modelViewMatrix = new float[16]; // view x model matrix
    public float[] modelViewProjectionMatrix = new float[16]; // projection x view x model matrix
    public float[] poseMatrix = new float[16];
    public boolean animated = false;

    public Quaternion rotation = new Quaternion();


    public ObjectAR() {

    }

    public ObjectAR(int id, int type, Point3D_WGS pointInWorld, float angle) {
        this.id = id;
        this.type = type;
        this.worldPosition.copyFrom(pointInWorld);
        this.directionAngle = angle;
    }

    public void copyFrom(ObjectAR objectAR) {
        this.position.copyFrom(objectAR.position);
        this.worldPosition.copyFrom(objectAR.worldPosition);
        this.id = objectAR.id;
        this.type = objectAR.type;
        this.directionAngle = objectAR.directionAngle;
    }

    /**
     * Copies the other object's fields, then replaces any previous anchor with one at the new
     * position; the heading goes in as the middle angle of QuaternionFromAngles.
     */
    public void updateFrom(Session augmentedSession, ObjectAR updateAR) {
        this.copyFrom(updateAR);

        Quaternion qt = new Quaternion();
        float[] rotationQuaternion = qt.QuaternionFromAngles(0.0f, directionAngle, 0.0f);

        //set 3D new object position
        float[] augmentedObjPos = {
                this.position.x, this.position.y, -this.position.z
        };
        // Detached before replacement so ARCore stops tracking the old anchor.
        if (this.anchor != null) {
            this.anchor.detach();
        }
        anchor = augmentedSession.createAnchor(new Pose(augmentedObjPos, rotationQuaternion));
        this.isDrawing = true;
    }

    public void updatePositionRelativeTo(Point3D_WGS pointBaseInWorld) {
        // Each axis is made relative to the base; the subtraction runs at the width of the world
        // coordinates and only the result is narrowed to float.
        this.position.x = (float) (this.worldPosition.x - pointBaseInWorld.x);
        this.position.y = (float) (this.worldPosition.y - pointBaseInWorld.y);
        this.position.z = (float) (this.worldPosition.z - pointBaseInWorld.z);
        this.position.multiRealWorldValue();
    }

    /**
     * Does not detach an existing anchor; callers release it first, as refresh does.
     */
    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public void detachAnchor() {
        // The reference is kept after detaching; a detached anchor stops tracking, so drawObject
        // skips it.
        if (this.anchor != null) this.anchor.detach();
    }

    public void refresh(Point3D_WGS pointBaseInWorld, Session augmentedSession) {
        this.detachAnchor();
        //position relative to new pointBaseInWorld, keeping the current height
        float orgY = this.position.y;
        this.updatePositionRelativeTo(pointBaseInWorld);
        this.position.y = orgY;

        // Uses the rotation field's helper rather than a fresh Quaternion; isDrawing is left as it
        // was.
        float[] rotationQuaternion = rotation.QuaternionFromAngles(0.0f, directionAngle, 0.0f);

        float[] rotNPos = {
                this.position.x, this.position.y, -this.position.z
        };
        Anchor arAnchor = augmentedSession.createAnchor(new Pose(rotNPos, rotationQuaternion));
        setAnchor(arAnchor);
    }

    public void drawObject(float[] viewMat, float[] projectionMat) {
        if (!isDrawing)
            return;
        // Anchors that are paused or stopped are not drawn.
        if (this.anchor == null || this.anchor.getTrackingState() != TrackingState.TRACKING) {
            return;
        }
        if (virtualObjectShader == null || render == null || virtualSceneFramebuffer == null) {
            Log.e("ObjectAR", "virtualObjectShader or render or virtualSceneFramebuffer is null");
            return;
        }

        // Get the current pose of an Anchor in world space. The Anchor pose is updated
        // during calls to session.update() as ARCore refines its estimate of the world.
        anchor.getPose().toMatrix(poseMatrix, 0);

        // Calculate model/modelView/modelViewProjection matrices
        Matrix.multiplyMM(modelViewMatrix, 0, viewMat, 0, poseMatrix, 0);
        // Model-view is view times pose, and projection is applied last, in the column-major order
        // Matrix.multiplyMM uses.
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, projectionMat, 0, modelViewMatrix, 0);

        // Update shader properties and draw
        virtualObjectShader.setTexture("u_AlbedoTexture", objectTexture);
        // The same texture fills both the albedo and the roughness/metallic/AO slots.
        virtualObjectShader.setTexture(
                "u_RoughnessMetallicAmbientOcclusionTexture", objectTexture);
        virtualObjectShader.setMatrix("u_ModelView", modelViewMatrix);
        virtualObjectShader.setMatrix("u_ModelViewProjection", modelViewProjectionMatrix);
        render.draw(objectMesh, virtualObjectShader, virtualSceneFramebuffer);
    }


}
