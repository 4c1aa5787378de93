package com.pelravo.skmine.herobrineskinsforminecraft.minecraftskinrender;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/** GL surface for the skin preview; remembers the screen density given with its renderer. */
public class SkinGLSurfaceView extends GLSurfaceView {

    private float density = 1f;

    public SkinGLSurfaceView(Context context) {
        super(context);
    }

    public SkinGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(Renderer renderer, float density) {
        this.density = density;
        super.setRenderer(renderer);
    }

    public float getDensity() {
        return density;
    }
}
