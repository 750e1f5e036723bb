/*
 * Helpers for drawing one full-screen textured quad with OpenGL ES 2.0. They set up a
 * GLSurfaceView, build a byte vertex buffer for each orientation, build texture coordinates that
 * crop the centre of the texture by a zoom factor, and issue the draw calls. Both draw helpers
 * read six vertices, so every buffer passed to them must hold six entries. GL calls must run on
 * the thread that holds the context.
 */
package app.reader;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlRenderUtils {
	public enum Rotation {
		ROTATION_0,
		ROTATION_90,
		ROTATION_180,
		ROTATION_270,
		FLIP_VERTICAL,
		FLIP_HORIZONTAL,
	}
	
	/**
	 * Two triangles sharing the quad's diagonal, stored as (s, t) pairs. Only the length of this
	 * array is read; CORNER_FLAGS marks the same corners with true wherever this array holds 1.
	 */
	private final static float[] TEXCOORD_QUAD = {
		0.0f, 0.0f,
		0.0f, 1.0f,
		1.0f, 0.0f,
		0.0f, 1.0f,
		1.0f, 1.0f,
		1.0f, 0.0f,
	};
	
	private static final boolean[] CORNER_FLAGS = {
		false, false,
		false, true,
		true, false,
		false, true,
		true, true,
		true, false
	};

    /**
     * glUniform writes into the program currently in use, so program must already be bound with
     * glUseProgram. A name the shader lacks yields location -1, and GL ignores writes to -1. A
     * receives three times zoom, while C and D receive zoom itself.
     */
    public static void setContrastUniforms(int program, float zoom) {
        int iContrastLocationA = GLES20.glGetUniformLocation(program, "u_ContrastA");
        int iContrastLocationB = GLES20.glGetUniformLocation(program, "u_ContrastB");
        int iContrastLocationC = GLES20.glGetUniformLocation(program, "u_ContrastC");
        int iContrastLocationD = GLES20.glGetUniformLocation(program, "u_Otsu");
        GLES20.glUniform1f(iContrastLocationA, zoom * 3.0f);
        GLES20.glUniform1f(iContrastLocationB, 0.59999996f);
        GLES20.glUniform1f(iContrastLocationC, zoom);
        GLES20.glUniform1f(iContrastLocationD, zoom);
    }
    
    public static void setupGlView(GLSurfaceView glView, 
			GLSurfaceView.Renderer renderer) {
        // setEGLContextClientVersion must come before setRenderer, and setRenderMode must come
        // after it, or GLSurfaceView throws. WHEN_DIRTY draws only when requestRender is called.
        glView.setPreserveEGLContextOnPause(true);

        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	public static ByteBuffer createVertexBuffer(Rotation mode) {
        byte[] uprightVertices = {
        		-1, 1, 1, 
        		-1, -1, 1, 
        		1, 1, 1,
                -1, -1, 1, 
                1, -1, 1, 
                1, 1, 1
        };
		byte[] flipHorizontalVertices = {
		        1, 1, 1, 
		        1, -1, 1, 
		        -1, 1, 1,
				1, -1, 1, 
				-1, -1, 1,
				-1, 1, 1
		};
		byte[] flipVerticalVertices = {
		        -1, -1, 1,
				-1, 1, 1,
				1, -1, 1,
				-1, 1, 1,
				1, 1, 1,
				1, -1, 1
		};
		byte[] vertices270 = {
		        -1, -1, 1,
		        1, -1, 1,
				-1, 1, 1,
				1, -1, 1,
				1, 1, 1, 
				-1, 1, 1
		};
		byte[] vertices180 = {
		        1, -1, 1,
		        1, 1, 1,
				-1, -1, 1,
				1, 1, 1,
				-1, 1, 1,
				-1, -1, 1
		};
		byte[] vertices90 = {
		        1, 1, 1,
		        -1, 1, 1,
				1, -1, 1,
				-1, 1, 1,
				-1, -1, 1,
				1, -1, 1
		};
		
		// Each mode uses the set that shows it: the image's top left corner (texture 0, 0) lands top
		// right for 90 (clockwise), bottom left for 270, bottom right for 180; a flip mirrors one axis.
		byte[] vertexData = uprightVertices;
		switch (mode) {
			case ROTATION_90: vertexData = vertices90; break;
			case ROTATION_180: vertexData = vertices180; break;
			case ROTATION_270: vertexData = vertices270; break;
			case FLIP_VERTICAL: vertexData = flipVerticalVertices; break;
			case FLIP_HORIZONTAL: vertexData = flipHorizontalVertices; break;
		}
		
	     // Only vertexData.length bytes (18) are written, and position is reset to 0 so GL reads
	     // from the start. Byte order does not matter for single-byte values.
	     ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4);
	     vertexBuffer.put(vertexData).position(0);
		return vertexBuffer;
	}

	public static FloatBuffer toFloatBuffer(float[] data) {
	     // Native byte order is needed because GL reads the floats as raw memory. Resetting
	     // position to 0 makes drawing start at the first value.
	     FloatBuffer floatBuffer = ByteBuffer.allocateDirect(data.length * 4).order(
	          ByteOrder.nativeOrder()).asFloatBuffer();
	     floatBuffer.put(data).position(0);
	     return floatBuffer;
	}
	
	//*****************************************
	// Rendering
	//*****************************************
	
	/**
	 * Clear the buffer
	 */
	public static void clearFrame() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);		
	}
	
	/**
	 * Draw the vertices.
	 * 
	 * @param vPositionRef
	 * @param vertexBuffer
	 */
	public static void drawVertices(int vPositionRef, 
			ByteBuffer vertexBuffer) {
		// Each vertex is three unnormalized bytes, so -1 and 1 reach the shader unchanged and span
		// clip space. Six vertices form two triangles.
		GLES20.glVertexAttribPointer(
                vPositionRef, 3,
                GLES20.GL_BYTE,
                false,
                0, vertexBuffer
        );
        GLES20.glEnableVertexAttribArray(vPositionRef);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);		
	}
	
	/**
	 * Draw the vertices
	 * 
	 * @param vPositionRef
	 * @param vertexBuffer
	 * @param vTexcoordRef
	 * @param texBuffer
	 */
	public static void drawTexturedQuad(int vPositionRef, 
			ByteBuffer vertexBuffer,
			int vTexcoordRef,
			FloatBuffer texBuffer) {
		GLES20.glVertexAttribPointer(
                vPositionRef, 3,
                GLES20.GL_BYTE,
                false,
                0, vertexBuffer
        );
        GLES20.glVertexAttribPointer(
                vTexcoordRef, 2, 
                GLES20.GL_FLOAT, 
                false,
                0, texBuffer
        );
        GLES20.glEnableVertexAttribArray(vPositionRef);
        GLES20.glEnableVertexAttribArray(vTexcoordRef);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);	
	}
		
	/**
	 * Update texture
	 * 
	 * @param mSurfaceTexture
	 */
	public static void updateTexture(SurfaceTexture mSurfaceTexture) {
		// Latches the newest frame into the texture; this must run on the thread that owns the GL
		// context.
		mSurfaceTexture.updateTexImage();
	}
	
	/**
	 * Bind the texture
	 * 
	 * @param glHandle
	 */
	public static void bindTexture(int glHandle) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glHandle);
	}
	
	//***********************************
	//Texture Coordinates
	//************************************
	
	/**
	 * Create the texture coordinates
	 * 
	 * @param zoom
	 * @return
	 */
	public static float[] createTextureCoords(
			float zoom) {
        // Example: zoom 2 gives delta 0.25, so every coordinate is 0.25 or 0.75 and the centre
        // half of the texture fills the quad. Zoom 1 shows the whole texture.
        zoom = clampZoom(zoom);
        final float delta = 0.5f / zoom;
        final float min = 0.5f - delta, max = 0.5f + delta;

        final boolean[] cornerFlags = CORNER_FLAGS;
        final int len = cornerFlags.length;
        final float[] textureQuad = TEXCOORD_QUAD;
        float[] mTextureData = new float[textureQuad.length];
        // The loop covers all twelve entries, x and y alike, taking max wherever the flag is true.
        for(int i = 0 ; i < len; i++) {
        	mTextureData[i] = cornerFlags[i] ? max : min;
        }
        return mTextureData;
}

	public static float[] createScaledCoords(
			float scale,
			float aspectRatio) {
		scale = clampZoom(scale);
		float deltaX = 0.5f / scale;
		float deltaY = 0.5f / scale;

		//scale the ratio
		if (aspectRatio > 1)
			deltaY /= aspectRatio;
		else
			deltaX *= aspectRatio;

		// Only one axis shrinks. Scale 2 with aspect 2 gives deltaX 0.25 and deltaY 0.125, so x
		// spans 0.25 to 0.75 and y spans 0.375 to 0.625. Aspect 0.5 instead halves deltaX.
		final float min_x = 0.5f - deltaX;
		final float max_x = 0.5f + deltaX;
		final float min_y = 0.5f - deltaY;
		final float max_y = 0.5f + deltaY;

		final int len = CORNER_FLAGS.length;
		final float[] mTextureData = new float[len];

		// entries alternate between x and y
		for (int i = 0; i < len; i++) {
			// i is also advanced inside the body, so each pass fills an even x slot and then the
			// odd y slot after it.
			mTextureData[i] = (CORNER_FLAGS[i]) ? max_x : min_x;
			i++;
			mTextureData[i] = (CORNER_FLAGS[i]) ? max_y : min_y;
		}
		
		return mTextureData;
	}
	
	/**
	 * Clamp the zoom to the range 1..40.
	 * 	
	 * @param zoom
	 * @return
     */
	public static float clampZoom(float zoom) {
	    // Example: 0.5 becomes 1 and 50 becomes 40, which keeps delta in the coordinate helpers
	    // between 0.0125 and 0.5.
	    return Math.max(Math.min(zoom, 40.0f), 1.0f);
	}
	    
}
