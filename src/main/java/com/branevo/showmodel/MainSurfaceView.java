/*
 * Shows a point cloud in an OpenGL ES 2.0 view that the user can turn, pan and zoom by touch.
 * Model bytes come from app assets, a bundle asset service or a cache file. loadMyFileEx inflates
 * them when they are marked as compressed, and setDrawFrame parses them into direct position,
 * normal and color buffers plus a center point. Touch handling on the UI thread and SceneRenderer
 * on the GL thread share the view state, and both hold the view's monitor while touching the
 * rotation and the buffers. Each frame, calcMatrix sets the camera and model transform from that
 * state, drawPoints issues the draw, and the model spins slowly while isRotate holds.
 */
package com.branevo.showmodel;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.app.lib.core.ZlibTools;
import com.garveto.base.BundleContextFactory;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainSurfaceView extends GLSurfaceView {
	private static final String TAG = "MainSurfaceView";
	
    /**
     * The first little-endian int of a model buffer is compared with this value in loadMyFileEx;
     * any other value makes the buffer pass through unchanged.
     */
    public static int COMPRESS_CHECK_CODE = 0x01FFFFFF;
	
	/**
	 * Set only by the two-argument constructor, so getMainSurfaceView returns the last view built
	 * that way, or null if none was.
	 */
	private static MainSurfaceView mThis = null;
	private SceneRenderer mRenderer;
    private static final float TOUCH_SCALE_FACTOR = 0.3f;
    /**
     * Divides each pinch step and also serves as the upper bound on currScale.
     */
    private static final float TOUCH_SCALE_SPPED_SPAN = 100.0f;

    /**
     * The result object is reused for every event and is read only when mTouchEventEx.onTouchEvent
     * returns true.
     */
    TouchEventEx mTouchEventEx = new TouchEventEx();
    TouchEventEx.TeeEventResult mTeeEventResult = new TouchEventEx.TeeEventResult();
    
    // Mirrors the Z axis
    float[] mMirrorZMatrix = new float[]
    		{   			
            1,0,0,0,
            0,1,0,0,
            0,0,-1,0,
            0,0,0,1 
    		};
    
    
    // Scale, translation and rotation state
	float  currScale = 1.0f;
    /**
     * Accumulated model rotation, built only from identity and rotateM calls; touch handling and
     * the per-frame spin write it, and calcMatrix reads it.
     */
    float[] curRotate = new float[]
		{   			
        1,0,0,0,
        0,1,0,0,
        0,0,1,0,
        0,0,0,1 
		};	
    float  curTranslateX = 0.0f;
    float  curTranslateY = 0.0f;
    float  curTranslateZ = 0.0f;
    /**
     * Fixed base transform, filled in by the constructor and multiplied in first by calcMatrix.
     */
    float[] initMatrix = new float[16];
    boolean mAdjustCenter = false;

    // Camera
    float cx = 0, cy = 0, cz = 60; // camera position
    float tx = 0, ty = 0, tz = 0; // camera target
    public float currSightDis = 20; // distance between camera and target
    float angdegElevation = 0;
    public float angdegAzimuth = 180;
    float nearDist=2.0f;
    float farDist=1000;
    float origWidth = 0;
    float origHeight = 0;
    /**
     * Model-space height per pixel of surface height, set in onSurfaceChanged and used to scale
     * pans.
     */
    float origScreenRatio;
    
    boolean isRotate = true;

    private boolean isShow;
    /**
     * Center of the latest frame; mFirstVecticesCenter keeps the first non-empty frame's center.
     */
    float[] mVecticesCenter;
    float[] mFirstVecticesCenter;
        
    int mProgram;
    int maPositionHandle;
    int maNormalHandle;
    int muMVPMatrixHandle;
    int muRTSMatrixHandle;
	int maCameraLocationHandle;
	int maLightLocationHandle;
	int maColorHandle;
	int muPointSizeHandle;
    FloatBuffer   mDrawVertexBuffer;
    FloatBuffer   mDrawNormalBuffer;
    ByteBuffer   mDrawColorBuffer;
	
    int widthSurface, heightSurface;
	
	/**
	 * This constructor sets no EGL version, config or renderer, and it leaves mThis untouched.
	 */
	public MainSurfaceView(Context context) {
		super(context);
	}
	
	public MainSurfaceView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mThis = this;
		
		// GLSurfaceView needs the client version and the config chooser set before setRenderer, so
		// these calls come first.
		this.setEGLContextClientVersion(2);
		
        // Initial transform: rotate -90 degrees around Z, then mirror Z
        float[] rotateFix = new float[16];
        Matrix.setIdentityM(rotateFix, 0);
        Matrix.rotateM(rotateFix, 0, -90, 0, 0, 1);
        Matrix.multiplyMM(initMatrix, 0, mMirrorZMatrix, 0, rotateFix, 0);
        
		// Transparent background
		MainSurfaceView.this.setZOrderOnTop(true);
	    // Eight bits for each RGBA channel plus a 16-bit depth buffer; the alpha channel lets the
	    // translucent holder format show what lies behind the view.
	    this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mRenderer = new SceneRenderer();
		setRenderer(mRenderer);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}    
	
	public static MainSurfaceView getMainSurfaceView() {
		return mThis;
	}
	
	/**
	 * setDrawFrame calls this after every frame, so each new model or frame starts with scale 1,
	 * no pan and no rotation.
	 */
	public synchronized void resetView() {
    	currScale = 1.0f;
    	curTranslateX = 0;
    	curTranslateY = 0;
    	curTranslateZ = 0;
    	Matrix.setIdentityM(curRotate, 0);
	}
	
	 @Override
	 public boolean onTouchEvent(final MotionEvent event) 
	 {
		 TouchEventEx.TeeEventResult teeEventResult = mTeeEventResult;
		 if(mTouchEventEx.onTouchEvent(event, teeEventResult)) {
			 switch(teeEventResult.mType) {
			 case TouchEventEx.DRAG:
				    float moveX = teeEventResult.mMoveX, moveY = teeEventResult.mMoveY;
			        if(moveX != 0 || moveY != 0) {
				        singleMove(moveX, moveY);       
					}
					break;
	         case TouchEventEx.PAN:
			        // Example: a 1000-pixel-high surface with origHeight 10 gives origScreenRatio
			        // 0.01, so a pan move of 50 shifts the camera by 1 unit.
			        float slipSpan = origScreenRatio * 2;                        
	                curTranslateX += slipSpan * teeEventResult.mMoveX;
	                curTranslateY += slipSpan * teeEventResult.mMoveY;
					break;
	         case TouchEventEx.PINCH:
	            	// Undo the step if the scale leaves the allowed range
	            	float scaleValue = (float) teeEventResult.mScaleValue;
					// Example: currScale 1.0 and a scale value of 20 give 1.2. A step that would
					// leave the range from 0.1 to 100 is subtracted back, so the scale stays where
					// it was.
					currScale += scaleValue/TOUCH_SCALE_SPPED_SPAN;
					if(currScale > TOUCH_SCALE_SPPED_SPAN || currScale < 0.1) {
						currScale -= scaleValue/TOUCH_SCALE_SPPED_SPAN;
					}
				    break;
	         case TouchEventEx.TWIST:
		            	// Rotate around the view axis expressed in model space
		            	float rotateVector[]={
		            			0.0f,0.0f,1.0f,1.0f
		            	};      
		            			            	
		            	float viewMatrix[] = new float[16];
		            	// curRotate only ever receives rotations and identity, so its inverse
		            	// carries no translation and the w of 1 has no effect.
		            	// onDrawFrame turns and reads curRotate on the GL thread under the same lock.
		            	synchronized(this) {
		            		Matrix.invertM(viewMatrix, 0, curRotate, 0);
		            		float[] globleViewVec = new float[4];
		            		Matrix.multiplyMV(globleViewVec, 0, viewMatrix, 0, rotateVector, 0);		            	
		            		// The factor -3 sets both the direction and the speed of a twist.
		            		float rAngle = (float) teeEventResult.mRotateAngle * -3.0f;		            	
		            		Matrix.rotateM(curRotate, 0, rAngle, globleViewVec[0], globleViewVec[1], globleViewVec[2]);
		            	}
		            	break;
		         case TouchEventEx.DOWN:
		            	// Clearing isRotate stops the per-frame spin in onDrawFrame until UP sets
		            	// it again.
		            	isRotate = false;
		            	break;
		         case TouchEventEx.UP:
		            	isRotate = true;
		            	break;
		         default:
		            	break;
			 }		    		    					
		 }
		 
		// Every event is consumed, including ones that mTouchEventEx does not report.
		return true;
	 }
	 
    /**
     * Runs on the UI thread and from onDrawFrame, which already holds this same monitor; Java
     * monitors are reentrant, so the nested lock does not block.
     */
    private synchronized void singleMove(float moveX, float moveY) {
		// Angle in degrees, as Matrix.rotateM takes it: 0.3 per unit of track length. A move of
		// (3, 4) turns 1.5 degrees, and the spin call singleMove(1, 0) turns 0.3 degrees each
		// frame.
		float rotateAngle = (float) (TOUCH_SCALE_FACTOR* Math.sqrt(moveX*moveX + moveY*moveY));
		// Y is negated because screen Y grows downward, while the camera's up vector is +Y.
		float[] trackVector = new float[]{
			moveX,-moveY,0
		};	
		
		// Rotation axis is perpendicular to the view direction and the track
		float[] axisVector = Utils.getCrossProduct(
				0,0,1,
				trackVector[0],trackVector[1],trackVector[2]);
		float[] axisVectorFour = new float[]{axisVector[0],axisVector[1],axisVector[2],1};
		
		// Bring the axis into the current model space so rotations accumulate
		float invertCurRotate[] = new float[16];
		Matrix.invertM(invertCurRotate, 0, curRotate, 0);
		float[] globleAxisVector = new float[4];
		Matrix.multiplyMV(globleAxisVector, 0, invertCurRotate, 0, axisVectorFour, 0);
	            		    	    		
		// rotateM multiplies the new rotation onto the right of curRotate, which is why the axis
		// is first brought into model space.
		Matrix.rotateM(curRotate, 0, rotateAngle, globleAxisVector[0], globleAxisVector[1], globleAxisVector[2]);
	}

    /**
     * Places the camera on a sphere of radius currSightDis around the target. Example: elevation
     * 0, azimuth 180 and distance 20 give cx = 0, cy = 0 and cz = 0 - 20·cos(180°) = 20.
     */
    public void calcCameraPosition() {
		double angradElevation = Math.toRadians(angdegElevation);
		double angradAzimuth = Math.toRadians(angdegAzimuth);
		cx = (float)(tx - currSightDis*Math.cos(angradElevation)*Math.sin(angradAzimuth));
		cy = (float)(ty + currSightDis*Math.sin(angradElevation));
		cz = (float)(tz - currSightDis*Math.cos(angradElevation)*Math.cos(angradAzimuth));	    	
    }
    
    /**
     * Needs a current GL context, so it runs from onSurfaceCreated. A uniform name missing from
     * the shaders yields location -1, and GL ignores uniform calls with that location.
     */
    public void initShader() {
        String vertexShader = ShaderUtil.loadFromAssetsFile("vertex.sh", this.getResources());
        String fragmentShader = ShaderUtil.loadFromAssetsFile("frag.sh", this.getResources());
	    mProgram = ShaderUtil.createProgram(vertexShader, fragmentShader);
        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix"); 
        muRTSMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uRTSMatrix");  
        muPointSizeHandle = GLES20.glGetUniformLocation(mProgram, "uPointSize");      
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");  
        maNormalHandle= GLES20.glGetAttribLocation(mProgram, "aNormal"); 
    	maColorHandle= GLES20.glGetAttribLocation(mProgram, "aColor"); 
	    maCameraLocationHandle = GLES20.glGetUniformLocation(mProgram, "uCameraLocation"); 
	    maLightLocationHandle = GLES20.glGetUniformLocation(mProgram, "uLightLocation");

    }
	 
    /**
     * Frame layout: a little-endian point count n, then 3n position floats, 3n normal floats and
     * 3n color bytes, 27n + 4 bytes in all. Example: n = 2 takes 58 bytes, with positions at bytes
     * 4–27, normals at 28–51 and colors at 52–57. A short buffer or a negative count returns with
     * nothing changed.
     */
    public void setDrawFrame(byte[] ptsFrame, boolean adjustCenter) {
    	if(ptsFrame == null || ptsFrame.length < 4) {
    		return;
    	}
    	int pointCount = getInt(ptsFrame, 0); //get point count
    	// The long cast keeps count × 27 from overflowing int for large counts.
    	if(pointCount < 0 || (long) pointCount * 27 + 4 > ptsFrame.length) {
    		return;
    	}
    	isShow = true;
    	// The count and the buffers are swapped under the lock, so onDrawFrame never pairs one
    	// frame's count with another frame's buffers.
    	synchronized(this){
    		mHasDrawPoints = true;
	    	mDrawPointCount = pointCount;
		    Log.v(TAG,"[setDrawFrame] pointCount = " + pointCount);
	        mAdjustCenter = adjustCenter;
	    	float x,y,z;
	    	double bx,by,bz;
	    	bx = 0;
	    	by = 0;
	    	bz = 0;    	
	    	int fbyteCount = pointCount * 3 * 4;
		    int fcount = pointCount * 3;
	        ByteBuffer vbb = ByteBuffer.allocateDirect(fbyteCount);
	        vbb.order(ByteOrder.nativeOrder());
	        FloatBuffer vbbFloat = vbb.asFloatBuffer();
	    	for(int i = 0; i < pointCount; i++) {
	    		// Positions start after the 4-byte point count
	    		int i3 = i * 3 + 1;
	        	x =  getFloat(ptsFrame, i3);
	        	y =  getFloat(ptsFrame, i3 + 1);
	        	z =  getFloat(ptsFrame, i3 + 2);
	        	bx += x;
	        	by += y;
	        	bz += z;
	        	vbbFloat.put(x);
	        	vbbFloat.put(y);
	        	vbbFloat.put(z);
	    	}
	    	vbbFloat.position(0);
	    	mDrawVertexBuffer = vbbFloat;
	    	// Average of all vertices
	        float[] newVecticesCenter={
	        		(float) (bx/pointCount),
	        		(float) (by/pointCount),
	        		(float) (bz/pointCount)
		    };   
	        mVecticesCenter = newVecticesCenter;
	        // Only the first frame's center is kept here. calcMatrix places the camera by it and
	        // measures each later frame's depth offset from it. An empty frame's center is NaN, so
	        // the next frame's center takes its place.
	        if(mFirstVecticesCenter == null || Float.isNaN(mFirstVecticesCenter[0])) {
	        	float[] newFirstVecticesCenter ={
	        		mVecticesCenter[0],
	        		mVecticesCenter[1],
	        		mVecticesCenter[2]
	        	};
	        	mFirstVecticesCenter = newFirstVecticesCenter;
	        }
	        
	        // Normals follow the positions
	        float normalx;
	        int ni3;
	        ByteBuffer nbb = ByteBuffer.allocateDirect(fbyteCount);
	        nbb.order(ByteOrder.nativeOrder());
	        FloatBuffer nbbFloat = nbb.asFloatBuffer();
	        for(int i = 0; i < fcount; i++) {
	        	// Index fcount + 1 + i is byte offset 4 + 12n + 4i, which starts right after the
	        	// last position.
	        	ni3 = fcount + 1 + i;
	        	normalx =  getFloat(ptsFrame, ni3);
	        	nbbFloat.put(normalx);
	    	}
	        nbbFloat.position(0);
	        mDrawNormalBuffer = nbbFloat;

	        // RGB colors, one byte per channel, after positions and normals
	        ByteBuffer cbb = ByteBuffer.allocateDirect(pointCount * 3);
	        // Colors start at byte 24n + 4 and are copied as stored; single bytes need no byte
	        // order.
	        cbb.put(ptsFrame, fbyteCount * 2 + 4, pointCount * 3);
	        cbb.position(0);
	        mDrawColorBuffer = cbb;     	
    	}

    	// Runs after the block ends; resetView takes the lock itself.
    	resetView();

	}
	
	Boolean mHasDrawPoints = false;
	int mDrawPointCount = 0;
	
	/**
	 * The array length must be a multiple of 3. An empty array gives NaN in every slot, because
	 * 0.0/0 in double arithmetic is NaN.
	 */
	public void getVecticesCenter(float[] vectices, float[] centerData) {
		double bx,by,bz;
    	bx = 0;
    	by = 0;
    	bz = 0;    	
        for(int i=0;i<vectices.length;i+=3){
        	bx += vectices[i];
        	by += vectices[i+1];
        	bz += vectices[i+2];
        }
        centerData[0] = (float)(bx/(vectices.length/3));
        centerData[1] = (float)(by/(vectices.length/3));
        centerData[2] = (float)(bz/(vectices.length/3));
	}
	
	/**
	 * Draws the model stored in reg_result.dat on external storage.
	 */
	public void drawTestModel() {
		// Reads frame 0 of the cache file.
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
	    byte[] pts = loadMyCacheFile(sdcardPath+"/reg_result.dat",0);
	    setDrawFrame(pts, true);
	}
	
	/**
	 * Draws the given model, or hides the view when no model is given.
	 */
	public void drawTestModel(String res2DModelName) {
		// With a null or empty name, isShow goes false and onDrawFrame draws nothing, while the
		// last parsed buffers stay in place.
		if (!TextUtils.isEmpty(res2DModelName)) {
		    byte[] pts = loadLocalFileEx(res2DModelName);
		    setDrawFrame(pts, true);
		    resetView();
		}
		else {
			isShow = false;
		}
	}
	
	/**
	 * Reads only the first frame: i++ < 0 is false on the first pass, so the loop breaks right
	 * after the count is read. The result has setDrawFrame's layout, and any exception is logged
	 * and yields null.
	 */
	public byte[] loadMyCacheFile(String fname)
	{
		try {
	        InputStream fin = getResources().getAssets().open(fname);

			int i = 0;
			byte[] sizebuf = new byte[4];
			int ptsCount;
			do{
				fin.read(sizebuf, 0, 4);
				ptsCount = getInt(sizebuf,0);
				if(i ++ < 0) {
					fin.skip(ptsCount * 27);
				}
				else {
					break;
				}
			}while(true);


			byte[] b = new byte[ptsCount*27 + 4];
			System.arraycopy(sizebuf, 0, b, 0, 4);
		    fin.read(b, 4, ptsCount*27);
			
			fin.close();
			
			return b;
		} catch (Exception e) {
			Log.e(TAG, "[loadMyCacheFile] " + fname, e);
		}  
		return null;
	}
	
	public byte[] loadLocalFileEx(String modelId)
	{				
			InputStream fin;
			try {
				// The bundle asset service is tried first; the app's own assets are used only when
				// it returns null.
				fin = BundleContextFactory.getInstance().getAssertService(modelId);
				if(fin == null)
					fin = getResources().getAssets().open( modelId);   
				
		        // The whole stream length is taken from available().
		        int nSize = fin.available();  
		        byte[] filebuf = new byte[nSize];  
		        fin.read(filebuf, 0, nSize);
		        				
				fin.close();
				return loadMyFileEx(filebuf);	
			} catch (Exception e) {
				Log.e(TAG, "[loadLocalFileEx] " + modelId, e);
			}  				
		return null;
	}
	
	/**
	 * Container layout: a check int, an int giving the byte length of the inflated data, then the
	 * compressed bytes. With the check code matched, the result is a new buffer of that length;
	 * otherwise the input is returned as is, to be parsed as a raw frame.
	 */
	public byte[] loadMyFileEx(byte[] zipmodelBuf) {
				
		byte[] unzipmodelBuf = null;

		try {							
		   InputStream fin = new ByteArrayInputStream(zipmodelBuf);
			byte[] checkBuf = new byte[4];	
			fin.read(checkBuf, 0, 4);	
			int nCheckFlag = getInt(checkBuf,0);
			
			// Size of the uncompressed model
			byte[] sizeBuf = new byte[4];	
			fin.read(sizeBuf, 0, 4);	
			int ptsCount = getInt(sizeBuf,0);
			
			byte[] zipBuf = new byte[zipmodelBuf.length - 8];	
			fin.read(zipBuf);
			
			fin.close();
			
			if(nCheckFlag == COMPRESS_CHECK_CODE) {
				unzipmodelBuf= new byte[ptsCount];
				ZlibTools.uncompress(zipBuf, unzipmodelBuf, ptsCount);
			}
			else {
				return zipmodelBuf;
			}
		} catch (Exception e) {
			Log.e(TAG, "[loadMyFileEx]", e);
			return null;
		}  	
		return unzipmodelBuf;
	}
	
	/**
	 * Frames are stored back to back, each a count plus 27 bytes per point. Example: framePos 2
	 * skips frames 0 and 1 and returns frame 2. A negative or oversized count returns null, and
	 * exceptions are swallowed and also give null.
	 */
	public byte[] loadMyCacheFile(String fname, int framePos)
	{
		try {
	        FileInputStream fin = new FileInputStream(fname);

			int i = 0;
			byte[] sizebuf = new byte[4];
			int ptsCount;
			do{
				fin.read(sizebuf, 0, 4);
				ptsCount = getInt(sizebuf,0);
				// The remaining byte count comes from the file channel, so a count that runs past
				// the end of the file is refused before any skip.
				long remaining = fin.getChannel().size() - fin.getChannel().position();
				if(ptsCount < 0 || (long) ptsCount * 27 > remaining) {
					fin.close();
					return null;
				}
				if(i ++ < framePos) {
					fin.skip(ptsCount * 27);
				}
				else {
					break;
				}
			}while(true);


			byte[] b = new byte[ptsCount*27 + 4];
			System.arraycopy(sizebuf, 0, b, 0, 4);
		    fin.read(b, 4, ptsCount*27);
			
			fin.close();
			
			return b;
		} catch (Exception e) {
		}  
		return null;
	}
	 
    // Little-endian int
    public int getInt(byte[] buf,int offset) {
    	// Example: bytes 0x10, 0x27, 0, 0 give 10000. Each mask drops the sign extension that Java
    	// applies when it widens a byte.
    	return (buf[offset] & 0xFF) 
    			| ((buf[offset+1] << 8) & 0xFF00) 
    			| ((buf[offset+2] << 16) & 0xFF0000) 
    			| ((buf[offset+3] << 24) & 0xFF000000);
    }
    
    public float getFloat(byte[] buf,int index)
    {
    	// index counts 4-byte units, so index 1 reads bytes 4–7.
    	return Float.intBitsToFloat(getInt(buf, index * 4));
    }
    
    private class SceneRenderer implements GLSurfaceView.Renderer 
    {   
        private int[] TextureString=new int[1];
        int textureId;

        @Override
    	public void onDrawFrame(GL10 gl) {
    		// The clear runs every frame, even when nothing is shown, so a hidden model leaves
    		// only the transparent background.
    		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		    synchronized(MainSurfaceView.this) {
		    	if(mHasDrawPoints && isShow) {
	            	MatrixState.pushMatrix();
			    	calcMatrix(mVecticesCenter, mAdjustCenter);		            		            
			    	drawPoints();		            	
		            // The spin changes curRotate after the draw, so it shows up in the next frame.
		            if(isRotate ) {
		            	singleMove(1,0);
		            }
	
	            	MatrixState.popMatrix();
		    	}
			}
    	}   
        
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{		
			GLES20.glViewport(0, 0, width, height);
			
            float ratio= (float)width/height;
            // Example: a 1080 × 1920 surface gives ratio 0.5625, so the frustum spans ±0.5625
            // across and ±1 up at the near plane.
            MatrixState.setProjectFrustum(-ratio, ratio, -1, 1, nearDist, farDist);

            calcCameraPosition();
            MatrixState.setCamera(cx, cy, cz, tx, ty, tz, 0, 1, 0);
            // With the camera 20 from the origin and a near distance of 2, origHeight is 10 and
            // origWidth is 10 × ratio.
            origWidth = (float)Math.sqrt(cx*cx+cy*cy+cz*cz) / nearDist * ratio;
            origHeight = (float)Math.sqrt(cx*cx+cy*cy+cz*cz) / nearDist;
            origScreenRatio = origHeight / height;
            
            MatrixState.setLightLocation(100, 100, 100);
		}
		
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) 
		{
			// Called again with each new EGL context, which holds none of the old program, so the
			// shader program is built every time.
			initShader();
	       		
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    	   	
           MatrixState.setInitStack();

           // onSurfaceChanged always follows this call and replaces the light location with (100,
           // 100, 100).
           MatrixState.setLightLocation(40, 10, 20);
		}		
	}
	

	/**
	 * Sets the camera and builds the model transform for the current frame.
	 * */
	private void calcMatrix(float[] curVecticesCenter,boolean moveVertical) {
		// Requires a frame to have been set; onDrawFrame calls this only after setDrawFrame has
		// filled mFirstVecticesCenter. A first center with z equal to 0 is replaced by 30.
		float mFirstRotateCurTransZ = mFirstVecticesCenter[2];
		if(mFirstRotateCurTransZ == 0.0f) {
			mFirstRotateCurTransZ = 30.0f;
		}
        // The camera moves opposite to the pan and looks down −Z. Example: a first center at z 50
        // puts the camera at z 51, looking toward z 0.
        MatrixState.setCamera(-curTranslateX,-curTranslateY, mFirstRotateCurTransZ + 1.0f,
        		-curTranslateX,-curTranslateY, 0,
                0.0f, 1.0f, 0.0f);
        
        //1. Scale
    	float[] scaleMatrix = new float[16];
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.scaleM(scaleMatrix, 0, currScale, currScale, currScale);
	
        //2. Center correction
    	float[] correctXFlipMatrix = new float[16];
        Matrix.setIdentityM(correctXFlipMatrix, 0);
        if(moveVertical) {
        	// The center enters the translation as (−y, x, z), with x and y swapped.
        	Matrix.translateM(correctXFlipMatrix, 0, -curVecticesCenter[1], curVecticesCenter[0], curVecticesCenter[2]);
        }
        else {
        	Matrix.translateM(correctXFlipMatrix, 0, 0.0f, 0.0f, curVecticesCenter[2]);
        }

        //3. Depth offset relative to the first frame
    	float[] dynamicSizeMatrix = new float[16];
        Matrix.setIdentityM(dynamicSizeMatrix, 0);
        // Example: a first center at z 50 and a current center at z 45 give an offset of +5; the
        // first frame itself gets none.
        Matrix.translateM(dynamicSizeMatrix, 0, 0.0f, 0.0f, mFirstRotateCurTransZ - curVecticesCenter[2]);
	
    	// The transforms are combined in call order, and matrix products do not commute, so
    	// reordering these calls changes the picture.
    	MatrixState.multiply(initMatrix, 0);
    	MatrixState.multiply(correctXFlipMatrix, 0);
    	
    	MatrixState.multiply(scaleMatrix, 0);
    	
    	MatrixState.multiply(curRotate, 0);
    	
    	MatrixState.multiply(dynamicSizeMatrix, 0);
	}
	
	private void drawPoints() {
            GLES20.glUseProgram(mProgram);
            GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);
            GLES20.glUniformMatrix4fv(muRTSMatrixHandle, 1, false, MatrixState.getMMatrix(), 0);
            
            GLES20.glUniform3fv(maLightLocationHandle, 1, MatrixState.lightPositionFB);
            GLES20.glUniform3fv(maCameraLocationHandle, 1, MatrixState.cameraFB);
            GLES20.glUniform1f(muPointSizeHandle, 1.0f);

            GLES20.glVertexAttribPointer(
              maPositionHandle,  
              3,  
              GLES20.GL_FLOAT,   
              false,
              4*3,   
              mDrawVertexBuffer);
            
            GLES20.glVertexAttribPointer(
          		  		maNormalHandle,  
                  		 3,  
                  		 GLES20.GL_FLOAT,   
                  		 false,
                  		 4*3,   
                  		 mDrawNormalBuffer);
            
            if(mDrawColorBuffer != null) {
	            // With normalized false, the shader receives each color channel as a value from 0
	            // to 255.
	            GLES20.glVertexAttribPointer(
	          		  		maColorHandle,  
	                  		 3,  
	                  		 GLES20.GL_UNSIGNED_BYTE,   
	                  		 false,
	                  		 1*3,   
	                  		 mDrawColorBuffer);
            }
            
            GLES20.glEnableVertexAttribArray(maPositionHandle);  
            GLES20.glEnableVertexAttribArray(maNormalHandle);
            if(mDrawColorBuffer != null) {
            	GLES20.glEnableVertexAttribArray(maColorHandle);
            }
            // mDrawPointCount was set together with the buffers under the same lock that
            // onDrawFrame holds here.
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mDrawPointCount);
            GLES20.glFlush();
	}
}
