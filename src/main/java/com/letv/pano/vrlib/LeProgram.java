/*
 * Renders a sphere of radius 1, textured from either one external RGBA texture or three YUV420
 * plane textures, once per Eye. initGL must run first on a thread with a current GL context. It
 * builds the sphere's vertex, texture-coordinate and index buffers, creates all four textures, and
 * links two programs that share one vertex shader. setFrameFormat then picks which program and
 * textures drawFrame uses, and getTexture returns the matching texture names. Yaw set through
 * setTouchYawRadian builds up in a shared rotation matrix that only monocular eyes apply.
 */
package com.letv.pano.vrlib;

import android.annotation.TargetApi;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.google.vr.sdk.base.Eye;
import com.letv.pano.vrlib.glutils.GLHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 这个类封转GL程序.
 */
@TargetApi(8)
public class LeProgram {
  /**
   * 这个常量定义RGB原始数据.
   */
  public static final int TEXTURE_RGBA = 0;
  /**
   * 这个常量定义YUV原始数据.
   */
  public static final int TEXTURE_YUV420 = 1;
  /**
   * 定义支持的视频格式, 共有几种的视频格式.
   */
  public static final int FRAME_FORMAT_NUM = 2;
  /**
   * Number of indices creatSphere writes and glDrawElements draws: 10800 for the 30 rows used by
   * doInitGL.
   */
  private int iCount;
  /**
   * 这个是GL程序的ID.
   */
  private int mProgramIdSphereRGBA;
  /**
   * 顶点数据的自变量处理.
   */
  private int mPositionHandleSphereRGBA;
  /**
   * 纹理数据的自变量处理.
   */
  private int mTexCoorHandleSphereRGBA;
  /**
   * 处理投影矩阵的属性.
   */
  private int mVPMatrixHandleSphereRGBA;
  /**
   * 纹理属性.
   */
  private int mTextureHandleSphereRGBA;
  /**
   * 这个是GL程序的ID.
   */
  private int mProgramIdSphereYUV420;
  /**
   * 顶点数据的自变量处理.
   */
  private int mPositionHandleSphereYUV420;
  /**
   * 纹理数据的自变量处理.
   */
  private int mTexCoorHandleSphereYUV420;
  /**
   * 处理投影矩阵的属性.
   */
  private int mVPMatrixHandleSphereYUV420;
  /**
   * InputFormat is YUV420 need three texture process.
   */
  private int mTextureHandleSphereY;
  /**
   * Sampler locations for the U and V planes in the YUV420 program.
   */
  private int mTextureHandleSphereU;
  private int mTextureHandleSphereV;
  
  /**
   * 存储计算后的透视投影矩阵.
   */
  private float[] mMVP;
  /**
   * 触摸旋转的矩阵.
   */
  private float[] mRotMatrix;
  /**
   * Yaw step that each monocular draw multiplies into mRotMatrix, so a nonzero step keeps turning
   * the sphere every frame until reset.
   */
  private float[] mRotStepMatrix;
  /**
   * 用来存储旋转后的眼睛视图矩阵.
   */
  private float[] mRotedEyeView;
  /**
   * 存储顶点坐标数据列表.
   */
  private FloatBuffer mVertexBuffer;
  /**
   * 存储纹理坐标数据列表.
   */
  private FloatBuffer mTexCoorBuffer;
  /**
   * 存储渲染的顶点顺序.
   */
  private ShortBuffer indexBuffer;
  /**
   * Texture names from createTxture; they stay -1 until initGL runs.
   */
  private int mTextureIdRGBA = -1;
  private int mTextureIdY = -1;
  private int mTextureIdU = -1;
  private int mTextureIdV = -1;
  /**
   * 支持的视频源(视频格式)数据类型.
   */
  private int mInputFrameFormat = FRAME_FORMAT_NUM;
  /**
   * glBindTexture处理.
   */
  private int mTextureTarget = -1;
  
  /**
   * 这个方法是OpenGL es 初始化的方法.
   */
  public boolean initGL() {
    return doInitGL();
  }
  
  /**
   * Returns three slots: RGBA fills only slot 0, YUV420 fills Y, U and V in order. Until
   * setFrameFormat succeeds, the format is 2, which no case matches, so all three slots stay -1.
   */
  public int[] getTexture() {
    int[] id = { -1, -1, -1 };
    switch (mInputFrameFormat) {
    case TEXTURE_RGBA:
      id[0] = mTextureIdRGBA;
      break;
    case TEXTURE_YUV420:
      id[0] = mTextureIdY;
      id[1] = mTextureIdU;
      id[2] = mTextureIdV;
      break;
    default:
      break;
    }
    return id;
  }

  /**
   * Draws the sphere for the given eye.
   */
  public void drawFrame(Eye eye) {
    doDrawFrame(eye);
  }

  
  /**
   * Writes a rotation about the Y axis into the column-major step matrix (cos at 0 and 10, sin at
   * 2, -sin at 8). The other entries keep their identity values from doInitGL, which must already
   * have run or the array is null. The angle applies again on every monocular frame.
   */
  public void setTouchYawRadian(float touchYawRadian) {
    mRotStepMatrix[0] = (float) Math.cos(touchYawRadian);
    mRotStepMatrix[2] = (float) Math.sin(touchYawRadian);
    mRotStepMatrix[8] = -(float) Math.sin(touchYawRadian);
    mRotStepMatrix[10] = (float) Math.cos(touchYawRadian);
  }

  /**
   * Stops the yaw and discards the rotation built up so far; monocular views return to the plain
   * eye view.
   */
  public void resetTouchYawRadian() {
    Matrix.setIdentityM(mRotStepMatrix, 0);
    Matrix.setIdentityM(mRotMatrix, 0);
    Matrix.setIdentityM(mRotedEyeView, 0);
  }

  /**
   * 不支持的格式返回-1.
   */
  public int setFrameFormat(int format) {
    // A negative format or one of 2 or above returns −1 and leaves the current format and texture
    // target unchanged.
    if (format < 0 || format >= FRAME_FORMAT_NUM) {
      return -1;
    }

    // Records the texture target for the format: an external texture for RGBA, a plain 2D texture
    // for the YUV planes. Success returns 1.
    mInputFrameFormat = format;
    switch (mInputFrameFormat) {
    case TEXTURE_RGBA:
      // GLES11Ext.GL_TEXTURE_EXTERNAL_OES = 36197
      mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
      break;
    case TEXTURE_YUV420:
      // GLES20.GL_TEXTURE_2D = 3553
      mTextureTarget = GLES20.GL_TEXTURE_2D;
      break;
    default:
      break;
    }
    return 1;
  }

  /**
   * 这个方法封转GLES DEBUG信息.
   */
  private static void checkGLError(String op) {
    // The throw ends the loop on the first error, so any later queued errors stay for the next
    // call to read.
    int error;
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      Log.e("checkGLError", op + ": glError " + error);
      throw new RuntimeException(op + ": glError " + error);
    }
  }
  
  /**
   * Textures and both programs are created whatever the current format is, so setFrameFormat can
   * switch formats later without new GL setup. A failed program check returns false; a GL error
   * throws a RuntimeException instead.
   */
  private boolean doInitGL() {
    // 投影矩阵
    mMVP = new float[16];
    
    mRotStepMatrix = new float[16];
    Matrix.setIdentityM(mRotStepMatrix, 0);
    
    mRotMatrix = new float[16];
    Matrix.setIdentityM(mRotMatrix, 0);
    mRotedEyeView = new float[16];
    Matrix.setIdentityM(mRotedEyeView, 0);
     
    // 30 rows gives 31 rings of 61 vertices each.
    creatSphere(1.0f, 30);
    
    mTextureIdRGBA = createTxture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    mTextureIdY = createTxture(GLES20.GL_TEXTURE_2D);
    mTextureIdU = createTxture(GLES20.GL_TEXTURE_2D);
    mTextureIdV = createTxture(GLES20.GL_TEXTURE_2D);
    
    // One vertex shader, linked into both programs: it moves each position by uMVPMatrix and
    // passes the texture coordinate on unchanged.
    int vsPro = GLHelper.compileScript(GLES20.GL_VERTEX_SHADER, 
        "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoor;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() { \n"
            + "gl_Position = uMVPMatrix * aPosition;\n"
            + "vTextureCoord = aTexCoor;\n"
            + "}\n");
    
    // The extension directive must come first for samplerExternalOES to compile. sTexture is never
    // assigned, so it keeps its default of unit 0, which is where the draw binds the external
    // texture.
    int fsProRGBA = GLHelper.compileScript(GLES20.GL_FRAGMENT_SHADER, 
        "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() { \n"
            + "vec2 coord =  vTextureCoord;\n"
            + "gl_FragColor = texture2D(sTexture, coord); \n"
            + "}\n");
    
    mProgramIdSphereRGBA = GLHelper.linkAttach(vsPro, fsProRGBA);
    
    if (!GLHelper.checkProgram(mProgramIdSphereRGBA)) {
      Log.e("checkGLError", "Sphere RGBA GL program is wrong!");
      return false;
    }

    mPositionHandleSphereRGBA = GLES20.glGetAttribLocation(mProgramIdSphereRGBA, "aPosition");
    checkGLError("glGetAttribLocation positionHandle");
    mTexCoorHandleSphereRGBA = GLES20.glGetAttribLocation(mProgramIdSphereRGBA, "aTexCoor");
    checkGLError("glGetAttribLocation texCoorHandle");
    mVPMatrixHandleSphereRGBA = GLES20.glGetUniformLocation(mProgramIdSphereRGBA, "uMVPMatrix");
    checkGLError("glGetAttribLocation mVPMatrixHandle");
    mTextureHandleSphereRGBA = GLES20.glGetUniformLocation(mProgramIdSphereRGBA, "sTexture");
    checkGLError("glGetAttribLocation mTextureHandleSphereRGBA");

    // Each plane is read from the red channel. Y has 16/255 subtracted and is scaled by 1.164; U
    // and V are centred by subtracting 128/255. V then adds to red and green, U adds to green and
    // blue, and alpha is set to 1.
    int fsProYUV420 = GLHelper.compileScript(GLES20.GL_FRAGMENT_SHADER,
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D sTextureY;\n"
                    + "uniform sampler2D sTextureU;\n"
                    + "uniform sampler2D sTextureV;\n"
                    + "void main() { \n"
                    + "vec2 coord =  vTextureCoord;\n"
                    + "vec4 Y = vec4((texture2D(sTextureY, coord).r - 16. / 255.) * 1.164);\n"
                    + "vec4 U = vec4(texture2D(sTextureU, coord).r - 128. / 255.);\n"
                    + "vec4 V = vec4(texture2D(sTextureV, coord).r - 128. / 255.);\n"
                    + "Y += V * vec4(1.596, -0.813, 0, 0);\n"
                    + "Y += U * vec4(0, -0.392, 2.017, 0);\n"
                    + "gl_FragColor = vec4(Y.rgb, 1.0);\n"
                    + "}\n");
    mProgramIdSphereYUV420 = GLHelper.linkAttach(vsPro, fsProYUV420);
    if (!GLHelper.checkProgram(mProgramIdSphereYUV420)) {
      Log.e("checkGLError", "Sphere YUV420 GL program is wrong!");
      return false;
    }

    mPositionHandleSphereYUV420 = GLES20.glGetAttribLocation(mProgramIdSphereYUV420, "aPosition");
    checkGLError("glGetAttribLocation positionHandle");
    mTexCoorHandleSphereYUV420 = GLES20.glGetAttribLocation(mProgramIdSphereYUV420, "aTexCoor");
    checkGLError("glGetAttribLocation texCoorHandle");
    mVPMatrixHandleSphereYUV420 = GLES20.glGetUniformLocation(mProgramIdSphereYUV420, "uMVPMatrix");
    checkGLError("glGetAttribLocation mVPMatrixHandle");
    mTextureHandleSphereY = GLES20.glGetUniformLocation(mProgramIdSphereYUV420, "sTextureY");
    checkGLError("glGetAttribLocation mTextureHandleSphereY");
    mTextureHandleSphereU = GLES20.glGetUniformLocation(mProgramIdSphereYUV420, "sTextureU");
    checkGLError("glGetAttribLocation mTextureHandleSphereU");
    mTextureHandleSphereV = GLES20.glGetUniformLocation(mProgramIdSphereYUV420, "sTextureV");
    checkGLError("glGetAttribLocation mTextureHandleSphereV");


    return true;
  }
  
  private void doDrawFrame(Eye eye) {
    // Near plane 0.00001 and far plane 1.5, so geometry up to 1.5 units from the eye is kept,
    // which includes the radius-1 sphere around the origin.
    final float[] perspective = eye.getPerspective(0.00001f, 1.5f);
    
    // For monocular eyes, the step is applied to the stored rotation first and the result is
    // placed right of the eye view, so MVP = P × EyeView × Rot and the sphere itself turns. Stereo
    // eyes ignore touch yaw completely.
    if (eye.getType() == Eye.Type.MONOCULAR) { 
      Matrix.multiplyMM(mRotMatrix, 0, mRotStepMatrix, 0, mRotMatrix, 0);
      Matrix.multiplyMM(mRotedEyeView, 0, eye.getEyeView(), 0, mRotMatrix, 0);
      Matrix.multiplyMM(mMVP, 0, perspective, 0, mRotedEyeView, 0); 
      checkGLError("eye.getType() == 0");
    } else {
      Matrix.multiplyMM(mMVP, 0, perspective, 0, eye.getEyeView(), 0);  
      checkGLError("eye.getType() != 0");
    }

    switch (mInputFrameFormat) {
      case TEXTURE_RGBA:
        GLES20.glUseProgram(mProgramIdSphereRGBA);
        checkGLError("glUseProgram");
        GLES20.glUniformMatrix4fv(mVPMatrixHandleSphereRGBA, 1, false, mMVP, 0);
        checkGLError("mVPMatrixHandle");
        checkGLError("glUniform1i");
        // Strides are in bytes: 3 floats × 4 for positions, 2 floats × 4 for texture coordinates.
        // Both read from each buffer's position, which creatSphere rewinds to 0.
        GLES20.glVertexAttribPointer(mPositionHandleSphereRGBA, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuffer);
        GLES20.glVertexAttribPointer(mTexCoorHandleSphereRGBA, 2, GLES20.GL_FLOAT, false, 2 * 4, mTexCoorBuffer);
        checkGLError("glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(mPositionHandleSphereRGBA);
        checkGLError("positionHandle");
        GLES20.glEnableVertexAttribArray(mTexCoorHandleSphereRGBA);
        checkGLError("texCoorHandle");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        checkGLError("glActiveTexture");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdRGBA);
        checkGLError("glBindTexture");
        break;
      case TEXTURE_YUV420:
        GLES20.glUseProgram(mProgramIdSphereYUV420);
        checkGLError("glUseProgram");
        GLES20.glUniformMatrix4fv(mVPMatrixHandleSphereYUV420, 1, false, mMVP, 0);
        checkGLError("mVPMatrixHandle");
        // Each sampler uniform receives the texture unit its plane is bound to below (2, 3, 4).
        GLES20.glUniform1i(mTextureHandleSphereY, 2);
        checkGLError("glUniform1i");
        GLES20.glUniform1i(mTextureHandleSphereU, 3);
        checkGLError("glUniform1i");
        GLES20.glUniform1i(mTextureHandleSphereV, 4);
        checkGLError("glUniform1i");
        GLES20.glVertexAttribPointer(mPositionHandleSphereYUV420, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuffer);
        GLES20.glVertexAttribPointer(mTexCoorHandleSphereYUV420, 2, GLES20.GL_FLOAT, false, 2 * 4, mTexCoorBuffer);
        checkGLError("glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(mPositionHandleSphereYUV420);
        checkGLError("positionHandle");
        GLES20.glEnableVertexAttribArray(mTexCoorHandleSphereYUV420);
        checkGLError("texCoorHandle");
        // Units 2, 3 and 4 must match the glUniform1i values above, or the planes land in the
        // wrong samplers.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        checkGLError("glActiveTexture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIdY);
        checkGLError("glBindTexture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        checkGLError("glActiveTexture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIdU);
        checkGLError("glBindTexture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        checkGLError("glActiveTexture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIdV);
        checkGLError("glBindTexture");
        break;
      default:
        break;
    }

    // 10800 indices draw 3600 triangles for the default sphere.
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, iCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    checkGLError("glDrawElements");

    Log.i("LeProgram", "drawFrame on java - " + eye.getType());
  }

  /**
   * 创建纹理并设置过滤和环绕参数.
   */
  private int createTxture(int targetId) {
    // The new texture is left bound to targetId. NEAREST min filtering needs no mipmaps, and
    // clamp-to-edge wrapping is also what external textures accept.
    int[] texture = new int[1];
    GLES20.glGenTextures(1, texture, 0);
    GLES20.glBindTexture(targetId, texture[0]);
    GLES20.glTexParameterf(targetId, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
    GLES20.glTexParameterf(targetId, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    GLES20.glTexParameterf(targetId, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameterf(targetId, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    return texture[0];
  }
  
  private void creatSphere(float fRadius, int iRowCount) {
    
    // Each of the iRowCount + 1 rings has 2 × iRowCount + 1 vertices. The first and last column
    // share a position but carry u = 0 and u = 1, so the texture seam does not wrap back across
    // the whole image.
    float[] sphereVertices = new float[(iRowCount + 1) * (iRowCount * 2 + 1) * 3];
    float[] sphereTexCoor = new float[(iRowCount + 1) * (iRowCount * 2 + 1) * 2];
    // Each of the iRowCount × 2·iRowCount quads needs 6 indices: 30 × 60 × 6 = 10800.
    iCount = iRowCount * iRowCount * 2 * 6;
    short[] iIndex = new short[iCount];
    
    float dx = fRadius;
    float dy = fRadius;
    float dz = fRadius;
    int idx = 0;
    int iIndexIndex = 0;
    
    for (float iRow = 0; iRow <= iRowCount; iRow++) {
      float iRelativeRow = iRow / iRowCount;
      // Row 0 gives latitude π/2 (y = radius, the top pole) and the last row gives -π/2; v is the
      // row fraction, so v = 0 is at the top.
      double latitude = Math.PI / 2 - iRelativeRow * Math.PI;
      double y0 = dy * Math.sin(latitude);
      
      for (float iCol = 0; iCol <= 2 * iRowCount; iCol++) {
        float iRelativeCol = iCol / (2 * iRowCount);
        // Column 0 gives longitude -π, so x = 0 and z = +radius·cos(latitude). The middle column
        // gives longitude 0, so z is negative. u = 0.5 therefore faces -z.
        double longitude = iRelativeCol * Math.PI * 2 - Math.PI;
        double x = dx * Math.cos(latitude) * Math.sin(longitude);
        double z = Math.cos(longitude) * (-dz * Math.cos(latitude));
        sphereVertices[idx * 3] = (float) x;
        sphereVertices[idx * 3 + 1] = (float) y0;
        sphereVertices[idx * 3 + 2] = (float) z;
        
        sphereTexCoor[idx * 2] = iRelativeCol;
        sphereTexCoor[idx * 2 + 1] = iRelativeRow;
        
        idx++;
      
        // The last row and last column start no quad. Each quad is split into triangles
        // (r,c),(r,c+1),(r+1,c) and (r,c+1),(r+1,c),(r+1,c+1); for r = c = 0 with 61 columns that
        // is 0,1,61 and 1,61,62.
        if (iRow != iRowCount && iCol != 2 * iRowCount) {
          // Indices are drawn as unsigned 16-bit values, so the vertex count (2n+1)(n+1) must stay
          // at or below 65536, which holds up to iRowCount 180.
          iIndex[iIndexIndex++] = (short) ((2 * iRowCount + 1) * iRow + iCol);
          iIndex[iIndexIndex++] = (short) ((2 * iRowCount + 1) * iRow + iCol + 1);
          iIndex[iIndexIndex++] = (short) ((2 * iRowCount + 1) * (iRow + 1) + iCol);
          
          iIndex[iIndexIndex++] = (short) ((2 * iRowCount + 1) * iRow + iCol + 1);
          iIndex[iIndexIndex++] = (short) ((2 * iRowCount + 1) * (iRow + 1) + iCol);
          iIndex[iIndexIndex++] = (short) ((2 * iRowCount + 1) * (iRow + 1) + iCol + 1);
        }
      }
    }
    
    // Direct buffers in native byte order let GL read the data straight from client memory.
    // position(0) rewinds each buffer after put, because GL reads from the current position.
    ByteBuffer vbb = ByteBuffer.allocateDirect(sphereVertices.length * 4);
    vbb.order(ByteOrder.nativeOrder());
    mVertexBuffer = vbb.asFloatBuffer();
    mVertexBuffer.put(sphereVertices);
    mVertexBuffer.position(0);
    
    ByteBuffer tbb = ByteBuffer.allocateDirect(sphereTexCoor.length * 4);
    tbb.order(ByteOrder.nativeOrder());
    mTexCoorBuffer = tbb.asFloatBuffer();
    mTexCoorBuffer.put(sphereTexCoor);
    mTexCoorBuffer.position(0);
    
    ByteBuffer ibb = ByteBuffer.allocateDirect(iIndex.length * 2);
    ibb.order(ByteOrder.nativeOrder());
    indexBuffer = ibb.asShortBuffer();
    indexBuffer.put(iIndex);
    indexBuffer.position(0);
  }
}
