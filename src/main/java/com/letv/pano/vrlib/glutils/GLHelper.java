package com.letv.pano.vrlib.glutils;

import android.opengl.GLES20;
import android.util.Log;

/** Compiles and links GLES2 shader programs. */
public class GLHelper {

    private static final String TAG = "GLHelper";

    /** Returns the shader id, or 0 when it does not compile (the log says why). */
    public static int compileScript(int shaderType, String source) {
        // GL calls here need a current GLES2 context on the calling thread. Shader and program
        // name 0 is never valid, so it marks failure.
        int shader = GLES20.glCreateShader(shaderType);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
            // The failed shader is deleted so that no handle is left behind.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Returns the program id of the two shaders linked; check it with checkProgram. */
    public static int linkAttach(int vertexShader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        // When creation fails, nothing is attached and 0 is returned, which checkProgram rejects.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            // Shaders stay attached and remain the caller's to delete.
            GLES20.glLinkProgram(program);
        }
        return program;
    }

    public static boolean checkProgram(int program) {
        if (program == 0) {
            return false;
        }
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On failure the log gets the reason, but the program is not deleted.
        if (status[0] == 0) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
        }
        return status[0] != 0;
    }
}
