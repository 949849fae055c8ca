/*
 * Keeps a list of screen-space AR elements and the one blended shader they share, updating each
 * element from the shared navigation state before drawing it. init must run on the GL thread
 * before drawing, and close releases each element's GL objects and the shader.
 */
package com.teldetix.common;

import android.app.Activity;
import android.util.Log;

import render.Renderer;
import render.Shader;

import java.io.IOException;
import java.util.ArrayList;

public class ElementARManager {
    public final ArrayList<ElementAR> elements;
    public Shader shader;

    public ElementARManager() {
        this.elements = new ArrayList<ElementAR>();
    }

    public void init(Renderer render) {
        try {
            // Standard alpha blending for color, with source alpha written as it is; on failure
            // shader stays null.
            shader = Shader.create(render, "shaders/element2d.vert", "shaders/triangle2d.frag", null)
                    .setBlend(Shader.BlendFactor.SRC_ALPHA, Shader.BlendFactor.ONE_MINUS_SRC_ALPHA, Shader.BlendFactor.ONE, Shader.BlendFactor.ZERO);
        } catch (IOException e) {
            Log.e("ElementARManager", "Failed to read a required asset file", e);
        }
    }

    public void close() {
        for (ElementAR element : this.elements) {
            element.removeImage();
        }
        this.elements.clear();
        if (shader != null) shader.close();
    }

    public void addElementAR(ElementAR element) {
        this.elements.add(element);
    }

    public void drawElenemtAR(Activity activity) {
        if (this.elements.isEmpty()) return;
        for (ElementAR element : this.elements) {
            if (element.type == 1)
                element.rotation = CommonAR.angleToTBT;
            else if (element.type == 2)
                element.updateLiveTexture(activity,
                        String.format("%.1fm", CommonAR.distanceToTBT),
                        CommonAR.textSize);

            element.draw(shader);
        }
    }

}
