// Plain stand-in for the 3D skin renderer: it keeps state and draws only a cleared frame.
package com.pelravo.skmine.herobrineskinsforminecraft.minecraftskinrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MinecraftSkinRenderer implements GLSurfaceView.Renderer {

    /**
     * Holds only a running flag, set with SetRunning.
     */
    public final SkinCharacter mCharacter = new SkinCharacter();
    /**
     * The volatile fields are written by callers on one thread and may be read on the GL thread,
     * so each write is seen without locking.
     */
    private volatile Bitmap texture;
    private volatile float yRotate;
    private volatile boolean superRun;

    public MinecraftSkinRenderer(Context context, int rawTexture, boolean option) {
        // Decoded once at construction. decodeResource returns null when the resource cannot be
        // decoded, and getTexture then gives null.
        texture = BitmapFactory.decodeResource(context.getResources(), rawTexture);
    }

    public void setYRotate(float yRotate) {
        this.yRotate = yRotate;
    }

    public void setSuperRun(boolean superRun) {
        this.superRun = superRun;
    }

    public void updateTextureExtras(Bitmap bitmap) {
        // Swaps in a new bitmap, which getTexture then returns.
        texture = bitmap;
    }

    public Bitmap getTexture() {
        return texture;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // All four components at 0 make the clear colour fully transparent black.
        gl.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport is reset on every size change so drawing covers the whole surface.
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0f, 0f, 0f, 0f);
        // Colour and depth are both cleared so nothing from the previous frame remains.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    public static class SkinCharacter {
        private volatile boolean running;

        public void SetRunning(boolean running) {
            this.running = running;
        }

        public boolean isRunning() {
            return running;
        }
    }
}
