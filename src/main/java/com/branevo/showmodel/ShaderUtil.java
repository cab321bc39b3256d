/*
 * Compiles a vertex and a fragment shader from source text and links them into a GLES 2.0 program,
 * using 0 as the failure handle at every step and logging the GL info log. loadFromAssetsFile
 * supplies the source text and returns null on failure. loadShader turns that null into 0, so a
 * missing asset ends as a 0 program. The GL calls need a current GL context on the calling thread.
 */
package com.branevo.showmodel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtil {
	private static final String TAG = "ShaderUtil";

	/**
	 * Compiles one shader; 0 when the source is missing or does not compile.
	 */
	private static int loadShader(int shaderType, String source) {
		if (source == null) {
			return 0;
		}
		// glCreateShader returns 0 when it fails, and that 0 is passed straight through as the
		// result.
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			// A status of 0 means the compile failed, so the handle is deleted before returning 0
			// to avoid keeping a dead shader.
			if (compiled[0] == 0) {
				Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}

	/**
	 * Builds a program from the two sources; 0 on any failure.
	 */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShader == 0) {
			return 0;
		}
		int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (pixelShader == 0) {
			// The vertex shader already compiled, so it is released here because no program will
			// own it.
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}
		int program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, vertexShader);
			GLES20.glAttachShader(program, pixelShader);
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			// After a link failure, and also when glCreateProgram returned 0, execution still
			// reaches the two deletes below, so both shader handles are released on every path.
			if (linkStatus[0] != GLES20.GL_TRUE) {
				Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		// The program keeps the attached shaders; they go when it is deleted.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(pixelShader);
		return program;
	}

	/**
	 * Reads an asset as UTF-8 text; null when it cannot be read.
	 */
	public static String loadFromAssetsFile(String fname, Resources r) {
		InputStream in = null;
		try {
			in = r.getAssets().open(fname);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				baos.write(buf, 0, n);
			}
			// Line endings are normalised, so "a\r\nb" becomes "a\nb".
			return new String(baos.toByteArray(), "UTF-8").replace("\r\n", "\n");
		} catch (Exception e) {
			Log.e(TAG, "Could not load asset " + fname, e);
			return null;
		} finally {
			if (in != null) {
				// A failure to close is ignored because the text has already been returned or the
				// failure logged.
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
