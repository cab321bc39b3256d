package com.branevo.showmodel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;

import android.opengl.Matrix;

/**
 * Static matrix state of the GL thread: projection, camera, the current model matrix with its
 * push/pop stack, and the camera and light positions as buffers for glUniform3fv.
 */
public class MatrixState {
	private static float[] mProjMatrix = new float[16];
	private static float[] mVMatrix = new float[16];
	private static float[] currMatrix = new float[16];
	private static ArrayDeque<float[]> mStack = new ArrayDeque<float[]>();

	public static FloatBuffer cameraFB = newFloatBuffer();
	public static FloatBuffer lightPositionFB = newFloatBuffer();

	static {
		setInitStack();
	}

	private static FloatBuffer newFloatBuffer() {
		return ByteBuffer.allocateDirect(3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	private static void put(FloatBuffer fb, float x, float y, float z) {
		fb.clear();
		fb.put(new float[] { x, y, z });
		fb.position(0);
	}

	/** Resets the model matrix to identity and empties the stack. */
	public static void setInitStack() {
		Matrix.setIdentityM(currMatrix, 0);
		mStack.clear();
	}

	public static void pushMatrix() {
		mStack.push(currMatrix.clone());
	}

	public static void popMatrix() {
		if (!mStack.isEmpty()) {
			currMatrix = mStack.pop();
		}
	}

	/** Post-multiplies the model matrix: m applies to the vertices first. */
	public static void multiply(float[] m, int offset) {
		float[] result = new float[16];
		Matrix.multiplyMM(result, 0, currMatrix, 0, m, offset);
		currMatrix = result;
	}

	public static void setCamera(float cx, float cy, float cz, float tx, float ty, float tz,
			float upx, float upy, float upz) {
		Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
		put(cameraFB, cx, cy, cz);
	}

	public static void setProjectFrustum(float left, float right, float bottom, float top,
			float near, float far) {
		Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
	}

	public static void setLightLocation(float x, float y, float z) {
		put(lightPositionFB, x, y, z);
	}

	/** Projection * camera * model. */
	public static float[] getFinalMatrix() {
		float[] mv = new float[16];
		Matrix.multiplyMM(mv, 0, mVMatrix, 0, currMatrix, 0);
		float[] mvp = new float[16];
		Matrix.multiplyMM(mvp, 0, mProjMatrix, 0, mv, 0);
		return mvp;
	}

	public static float[] getMMatrix() {
		return currMatrix;
	}
}
