/*
 * Renders either a live camera preview or a still bitmap through a selectable shader filter onto
 * the GL surface. Preview bytes are split into a full-size luma texture and a half-size
 * two-channel chroma texture, then drawn straight to the screen. A bitmap is first copied into an
 * off-screen framebuffer and blurred three times into another; both results are cached. With the
 * blur flag set, the two are mixed by the part-blur program using touch geometry from
 * BlurTouchPointManager. The current filter program then runs, and the result is drawn letterboxed
 * to the screen. The field framebuffer keeps the last filtered bitmap for
 * readPixelsFromFrameBuffer, and onSurfaceChanged and gaussianInit must run before a bitmap with
 * part blur is drawn.
 */
package com.ixmefen.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.ixmefen.filter.ConfigFlags;
import com.ixmefen.utility.CameraDataSource.DataType;
import com.ixmefen.widget.PreviewFrameLayout;
import com.xd.jiaoyin.R;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraGLFilter implements GLSurfaceView.Renderer, ConfigFlags {
    private static final String TAG = "CameraGLFilter";
    public static int MAX_LINES = 10;
    private CameraDataSource dataSource_ = null;
    private int frameWidth;
    private int frameHeight;

    // these variables store camera data's texture
    private ByteBuffer yDataBuffer = null;
    /**
     * Receives the last third of the preview bytes, the interleaved chroma pairs, which are
     * uploaded as a two-channel texture at half width and half height.
     */
    private ByteBuffer uvDataBuffer = null;
    // this buffer is adjust for ramp file data
    private ByteBuffer rampFileDataBuffer = null;
    /**
     * Holds the latest filtered bitmap result; each bitmap frame deletes and replaces it, and
     * readPixelsFromFrameBuffer reads from it.
     */
    GLFramebuffer framebuffer = null;
    /**
     * Texture wrappers are reused across frames; the render methods create the image on a fixed
     * unit (Y 0, UV 1, ramp 2, bitmap 3) and delete it after drawing.
     */
    private GLTexture yTexture = null;
    private GLTexture uvTexture = null;
    private GLTexture rampTexture = null;
    private GLTexture bitmapTexture = null;

    /**
     * The first argument to draw picks a layout: 0 or 1 by camera id for preview, 2 for a bitmap
     * source and 3 for a framebuffer texture.
     */
    private GLVertex vertex = null;

    /**
     * The user-selected filter; setShaderAndFilterType swaps its sources, and onDrawFrame rebuilds
     * it on the render thread.
     */
    private GLProgram program = null;

    /**
     * Nine xy offset pairs, sent only to filter type 10 when no ramp is used.
     */
    private float[] texCoordOffsetsData = new float[3 * 3 * 2];
    private FloatBuffer texCoordOffsets = null;

    /**
     * Room for up to 7x7 offset pairs for the part-blur sampling grid, filled by gaussianInit.
     */
    private float[] blurringCoordOffsetsData = new float[7 * 7 * 2];
    private FloatBuffer blurringCoordOffsets = null;

    private float[] gaussianData;
    private FloatBuffer gaussian = null;
    /**
     * Grid side for blur sampling; the kernel radius is gaussian_a / 2 = 3, giving 7 * 7 = 49
     * weights, which matches the 49 offsets and weights sent for type 12.
     */
    private int gaussian_a = 7;
    /**
     * Sigma of the kernel; at 100 the weights are almost flat, since the corner of a radius-3 grid
     * gets exp(-18 / 20000), about 0.9991 of the centre weight.
     */
    private float gaussina_c = 100.0f;


    /**
     * Set by setShaderAndFilterType and cleared in onDrawFrame, so the program's delete and setup
     * calls take place inside the draw call.
     */
    private boolean isFilterTypeChanged = false;

    private int currentFilterType_ = 0;

    // used for store pixel data from the frame buffer
    public IntBuffer picDataBuffer_ = null;

    // the listener used for notify the host that nativereadPixels process has finished
    private ReadFramebufferListener readFramebufferListener_ = null;
    /**
     * Kept null when empty, so notifying with no listeners does nothing.
     */
    private ArrayList<BitmapRenderFinishedListener> bitmapRenderFinishedListener_ = null;

    // A Directly render program, just render natural frame directly to the screen.
    private GLProgram lastDirectProgram_ = null;

    /**
     * Mixes the sharp bitmap texture with the blurred one using the touch point, distances and
     * angle set in setUniformDataValues.
     */
    private GLProgram partBlurProgram_ = null;

    /**
     * Applied three times in a row by doFullBlur.
     */
    private GLProgram fullBlurProgram_ = null;

    /**
     * Cached blurred and unfiltered copies of the current bitmap; they are rebuilt only after
     * cleanBlurFramebuffer sets blurFramebuffer_ to null.
     */
    private GLFramebuffer blurFramebuffer_ = null;
    private GLFramebuffer bitmapFramebuffer_ = null;

    private boolean blurFlag_ = true;

    CameraControllerManager manager_ = null;

    /**
     * Only builds the wrapper objects and reads shader sources; the programs are set up later, in
     * onSurfaceChanged and onDrawFrame.
     */
    public CameraGLFilter(CameraControllerManager manager) {
        manager_ = manager;
        framebuffer = new GLFramebuffer();
        createTextures();
        vertex = new GLVertex();
        program = new GLProgram();
        init_texCoordOffsets();
        init_Programs();

    }

    /**
     * Each pass reads the previous pass's texture; each intermediate framebuffer is deleted once
     * the next pass has consumed it, and the caller owns the third.
     */
    private GLFramebuffer doFullBlur(Bitmap bitmap) {
        GLFramebuffer firstFrameBuffer = doOffScreenRender(fullBlurProgram_, bitmap, bitmap.getWidth(), bitmap.getHeight());
        GLFramebuffer secondFrameBuffer = doOffScreenRender(fullBlurProgram_, firstFrameBuffer.getTexture(), bitmap.getWidth(), bitmap.getHeight());
        firstFrameBuffer.deleteFramebuffer();
        GLFramebuffer thirdFrameBuffer = doOffScreenRender(fullBlurProgram_, secondFrameBuffer.getTexture(), bitmap.getWidth(), bitmap.getHeight());
        secondFrameBuffer.deleteFramebuffer();
        return thirdFrameBuffer;
    }

    /**
     * Creates a new framebuffer the caller must delete, and leaves it bound on return. A source
     * that is neither Bitmap nor GLTexture draws nothing, leaving the framebuffer empty.
     */
    private GLFramebuffer doOffScreenRender(GLProgram program, Object texture, int width, int height) {
        GLFramebuffer retframebuffer = new GLFramebuffer(width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, retframebuffer.getFramebufferID());
        GLES20.glViewport(0, 0, width, height);
        if (texture instanceof Bitmap)
            renderFrameByBitmapData(program, (Bitmap) texture);
        else if (texture instanceof GLTexture) {
            renderFrameByTextureData(program, (GLTexture) texture);
        }

        return retframebuffer;
    }

    /**
     * Builds a (2a+1)x(2a+1) Gaussian in row-major order. The division by np2 cancels out under
     * normalisation, so the result depends only on a and c; with a = 3 and c = 100, each of the 49
     * weights is close to 1/49, about 0.0204.
     */
    private float[] get2DKernalData(int a, float c) {
        float[][] gaussianData = new float[2 * a + 1][2 * a + 1];
        float[] ret = new float[(a * 2 + 1) * (a * 2 + 1)];
        float PI = (float) Math.PI;
        float x = 0;
        float y = 0;
        float np2 = 2 * c * c * PI;
        float twoCSquare = 2 * c * c;
        float sum = 0.0f;
        int index = 0;
        for (int i = -a; i <= a; i++)
            for (int j = -a; j <= a; j++) {
                x = i;
                y = j;
                float value = (float) Math.exp(-(x * x + y * y) / twoCSquare) / np2;
                gaussianData[i + a][j + a] = value;
            }

        for (int i = 0; i < a * 2 + 1; i++)
            for (int j = 0; j < a * 2 + 1; j++)
                sum += gaussianData[i][j];

        for (int i = 0; i < a * 2 + 1; i++)
            for (int j = 0; j < a * 2 + 1; j++) {
                // Normalising makes the weights sum to 1, so the blur keeps overall brightness.
                ret[index] = gaussianData[i][j] / sum;
                index++;
            }

        return ret;
    }

    /**
     * All three programs share one vertex shader. Both blur programs use filter type 12, so
     * setUniformDataValues sends them the blur uniforms.
     */
    private void init_Programs() {
        lastDirectProgram_ = new GLProgram();
        lastDirectProgram_.setShaderAndFilterType(0, CryptHelper.loadShaderFile("Shaders/DirectDisplayShader.vsh"),
                CryptHelper.loadShaderFile("Shaders/DirectDisplayShader.fsh"));

        partBlurProgram_ = new GLProgram();
        partBlurProgram_.setShaderAndFilterType(12,
                CryptHelper.loadShaderFile("Shaders/DirectDisplayShader.vsh"),
                CryptHelper.loadShaderFile("Shaders/PartBlurShader.fsh"));

        fullBlurProgram_ = new GLProgram();
        fullBlurProgram_.setShaderAndFilterType(12,
                CryptHelper.loadShaderFile("Shaders/DirectDisplayShader.vsh"),
                CryptHelper.loadShaderFile("Shaders/FullBlurShader.fsh"));

    }

    /**
     * Fills a gridSize x gridSize grid of texel offsets centred on the sample, running from
     * -(gridSize/2) to +(gridSize/2) steps. For gridSize = 7 and width 1000 that is -0.003 to
     * +0.003. blurringCoordOffsetsData holds 7*7 pairs, so gridSize must not exceed 7.
     */
    private void init_blurringCoordOffsets(float width, float height, int gridSize) {
        float x_step = 1.0f / width;
        float y_step = 1.0f / height;
        for (int x = 0; x < gridSize; x++)
            for (int y = 0; y < gridSize; y++) {
                // Entries are laid out with x as the outer index; gridSize / 2 is integer
                // division, so 7 gives a shift of 3 steps.
                blurringCoordOffsetsData[(x * (gridSize) + y) * 2 + 0] = -1.0f * x_step * (gridSize / 2) + x * x_step;
                blurringCoordOffsetsData[(x * (gridSize) + y) * 2 + 1] = -1.0f * y_step * (gridSize / 2) + y * y_step;
            }
        blurringCoordOffsets = FloatBuffer.wrap(blurringCoordOffsetsData);
    }

    /**
     * Steps are fixed for a 1280x960 texture. The offsets run from -2 steps to 0: x = 0 gives
     * -2/1280, and x = 2 gives 0.
     */
    private void init_texCoordOffsets() {
        float x_step = 1.0f / 1280;
        float y_step = 1.0f / 960;
        for (int x = 0; x < 3; x++)
            for (int y = 0; y < 3; y++) {
                texCoordOffsetsData[(x * 3 + y) * 2 + 0] = -2.0f * x_step + x * x_step;
                texCoordOffsetsData[(x * 3 + y) * 2 + 1] = -2.0f * y_step + y * y_step;
            }
        texCoordOffsets = FloatBuffer.wrap(texCoordOffsetsData);
    }

    /**
     * Sets uniforms[0] to 1 here and for texture sources, but to 0 in the YUV path. Uploads the
     * bitmap on unit 3 and points sampler uniforms[1] at it, then deletes the upload after
     * drawing, so each call uploads the bitmap again.
     */
    private void renderFrameByBitmapData(GLProgram program, Bitmap bitmap) {
        program.useProgram();
        int uniforms[] = program.getUniforms();

        GLES20.glUniform1i(uniforms[0], 1);
        bitmapTexture.createAndBindTexture(bitmap, GLES20.GL_TEXTURE3);

        if (program.needRampFile())
            rampTexture.createAndBindTexture(rampFileDataBuffer,
                    GLES20.GL_RGB, 256, 1,
                    GLES20.GL_TEXTURE2);

        GLES20.glUniform1i(uniforms[1], 3);

        setUniformDataValues(program.getFilterType(),
                program.needRampFile(), uniforms);

        vertex.draw(2, program.getPositionHandler(),
                program.getTextureHandler());
        bitmapTexture.deleteTexture();
        rampTexture.deleteTexture();
        GLES20.glFlush();
    }

    /**
     * Binds an existing texture on unit 4 and does not delete it, because the framebuffer that
     * owns the texture releases it.
     */
    private void renderFrameByTextureData(GLProgram program, GLTexture texture) {
        program.useProgram();
        int uniforms[] = program.getUniforms();

        GLES20.glUniform1i(uniforms[0], 1);
        texture.bindTexture(GLES20.GL_TEXTURE4);

        if (program.needRampFile()) {
            rampTexture.createAndBindTexture(rampFileDataBuffer,
                    GLES20.GL_RGB, 256, 1,
                    GLES20.GL_TEXTURE2);
        }

        GLES20.glUniform1i(uniforms[1], 4);

        setUniformDataValues(program.getFilterType(),
                program.needRampFile(), uniforms);

        vertex.draw(3, program.getPositionHandler(),
                program.getTextureHandler());
        rampTexture.deleteTexture();
        GLES20.glFlush();
    }

    /**
     * Luma is uploaded at full size, and chroma as two-byte texels at half size. For a 640x480
     * preview, 460800 bytes split into 307200 luma bytes and 153600 chroma bytes, which is 320 *
     * 240 * 2.
     */
    private void renderFrameByYUVData(ByteBuffer yData, ByteBuffer uvData, int width, int height) {
        program.useProgram();
        int uniforms[] = program.getUniforms();

        GLES20.glUniform1i(uniforms[0], 0);
        yTexture.createAndBindTexture(yData, GLES20.GL_LUMINANCE, width, height, GLES20.GL_TEXTURE0);
        uvTexture.createAndBindTexture(uvData, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, GLES20.GL_TEXTURE1);

        if (program.needRampFile())
            rampTexture.createAndBindTexture(rampFileDataBuffer, GLES20.GL_RGB, 256, 1, GLES20.GL_TEXTURE2);

        // Samplers uniforms[2] and uniforms[3] read units 0 and 1, where the luma and chroma were
        // just uploaded.
        GLES20.glUniform1i(uniforms[2], 0);
        GLES20.glUniform1i(uniforms[3], 1);


        setUniformDataValues(program.getFilterType(), program.needRampFile(), uniforms);

        // Camera id 0 uses vertex layout 0, and any other camera uses layout 1.
        if (dataSource_.getSwitcher().getCameraDevice().getCameraId() == 0)
            vertex.draw(0, program.getPositionHandler(), program.getTextureHandler());
        else
            vertex.draw(1, program.getPositionHandler(), program.getTextureHandler());
        yTexture.deleteTexture();
        uvTexture.deleteTexture();
        rampTexture.deleteTexture();

        GLES20.glFlush();

    }

    /**
     * The blurred texture goes on unit 0 through uniforms[2], and the sharp texture on unit 4
     * through uniforms[1]. No ramp is bound, and setUniformDataValues with type 12 supplies the
     * touch geometry.
     */
    private void renderFrameForPartBlur(GLProgram program, GLTexture bitmapTexture, GLTexture blurTexture) {

        program.useProgram();
        int uniforms[] = program.getUniforms();

        GLES20.glUniform1i(uniforms[0], 1);
        blurTexture.bindTexture(GLES20.GL_TEXTURE0);

        GLES20.glUniform1i(uniforms[2], 0);
        bitmapTexture.bindTexture(GLES20.GL_TEXTURE4);

        GLES20.glUniform1i(uniforms[1], 4);

        setUniformDataValues(program.getFilterType(),
                program.needRampFile(), uniforms);

        vertex.draw(3, program.getPositionHandler(),
                program.getTextureHandler());
        GLES20.glFlush();

    }

    // set all the uniform values
    private void setUniformDataValues(int filterType,
                                      boolean needRampFile, int uniforms[])
    {
        // With a ramp, the ramp sampler reads unit 2. uniforms[10] and uniforms[11] get 0.9/0.35
        // for types 5, 6 and 7, 1.1/0.2 for type 1, and 0.95/0.4 for any other type.
        if (needRampFile) {
            GLES20.glUniform1i(uniforms[5], 2);
            if ((filterType == 5) || (filterType == 6) || (filterType == 7)) {
                GLES20.glUniform1f(uniforms[10], 0.9f);
                GLES20.glUniform1f(uniforms[11], 0.35f);
            } else {
                if (filterType == 1) {
                    GLES20.glUniform1f(uniforms[10], 1.1f);
                    GLES20.glUniform1f(uniforms[11], 0.2f);
                } else {
                    GLES20.glUniform1f(uniforms[10], 0.95f);
                    GLES20.glUniform1f(uniforms[11], 0.4f);
                }
            }

            // Type 2 leaves uniforms[12] and uniforms[13] unset. Otherwise uniforms[12] is 0.95
            // for type 5, -0.22 for type 1 and 0.15 for the rest, and uniforms[13] is 0 in both
            // branches.
            if (filterType != 2) {
                if (filterType == 5) {
                    GLES20.glUniform1f(uniforms[12], 0.95f);
                } else if (filterType == 1)
                    GLES20.glUniform1f(uniforms[12], -0.22f);
                else
                    GLES20.glUniform1f(uniforms[12], 0.15f);
                if (filterType == 1)
                    GLES20.glUniform1f(uniforms[13], 0.0f);
                else
                    GLES20.glUniform1f(uniforms[13], 0.0f);
            }

            // uniforms[14] is 1.25 for type 1, 1.05 for type 2 and 1.0 for any other type.
            if (filterType == 1)
                GLES20.glUniform1f(uniforms[14], 1.25f);
            else if (filterType == 2) GLES20.glUniform1f(uniforms[14], 1.05f);
            else
                GLES20.glUniform1f(uniforms[14], 1.0f);
        } else {
            // Without a ramp, only type 10 gets the nine offset pairs from init_texCoordOffsets.
            if (filterType == 10)
                GLES20.glUniform2fv(uniforms[9], 9, texCoordOffsets);
        }

        // part blur filter
        if (filterType == 12) {
            BlurTouchPointManager manager = manager_.getBlurTouchPointManager();
            // Sends gaussian_a squared, 49 entries, so both buffers must already hold 49 pairs or
            // weights from gaussianInit.
            GLES20.glUniform2fv(uniforms[15], gaussian_a * gaussian_a, blurringCoordOffsets);
            GLES20.glUniform1fv(uniforms[16], gaussian_a * gaussian_a, gaussian);

            GLES20.glUniform1f(uniforms[24], manager.getAdd());
            GLES20.glUniform1i(uniforms[18], manager.getDrawGraph());
            float point_x = manager.getCurrentPoint().x;
            float point_y = manager.getCurrentPoint().y;
            float angle = manager.getAngle();
            Rect rect = manager.getRect();
            // Normalises the touch point to the rect and flips y. For example, point (270, 480) in
            // a 540x960 rect becomes (0.5, 0.5). The distances below are divided by the rect
            // width, and uniforms[20] carries the height-to-width ratio.
            GLES20.glUniform2f(uniforms[17], point_x / (float) rect.width(), 1.0f - point_y / (float) rect.height());
            GLES20.glUniform1f(uniforms[19], manager.getdCriclDistances() / rect.width());
            GLES20.glUniform1f(uniforms[20], (float) rect.height() / (float) rect.width());
            GLES20.glUniform1f(uniforms[21], manager.getLineDistances() / rect.width());

            float tanAngle = 0;
            // Within 0.01 degrees of 90 the tangent keeps its sign; every other angle sends the
            // negated tangent.
            if (angle > 89.99 && angle < 90.01)
                tanAngle = (float) Math.tan((float) Math.toRadians(angle));
            else
                tanAngle = -(float) Math.tan((float) Math.toRadians(angle));
            GLES20.glUniform1f(uniforms[22], tanAngle);
        }

    }

    /**
     * Letterboxes the bitmap into the frame while keeping its aspect ratio, with the offset
     * shifted by twice correct_percent_height. Both comparisons use the cross products of the
     * sizes, as BlurTouchPointManager.initRect does. For example, frame 1080x1920 and bitmap
     * 540x720 give 777600 <= 1036800, so the width is filled and the height becomes
     * 1080*720/540 = 1440.
     */
    private void setViewPortSizeForBitmap(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int correctPercentHeight = manager_.getContext().getResources().getDimensionPixelSize(R.dimen.correct_percent_height) * 2;

        // When the bitmap is smaller than the frame both ways, the sizes use integer arithmetic;
        // otherwise they use a float ratio. Both branches scale the bitmap to fill one side of the
        // frame.
        if ((bitmapWidth < frameWidth) && (bitmapHeight < frameHeight)) {
            if ((long) frameWidth * bitmapHeight <= (long) frameHeight * bitmapWidth) {
                GLES20.glViewport(0, (frameHeight - correctPercentHeight - frameWidth * bitmapHeight / bitmapWidth) / 2, frameWidth, frameWidth * bitmapHeight / bitmapWidth);
            } else
                GLES20.glViewport((frameWidth - correctPercentHeight - frameHeight * bitmapWidth / bitmapHeight) / 2, 0, frameHeight * bitmapWidth / bitmapHeight, frameHeight);
        } else if ((long) frameWidth * bitmapHeight <= (long) frameHeight * bitmapWidth) {
            GLES20.glViewport(0, (frameHeight - correctPercentHeight - (int) ((float) bitmapHeight / bitmapWidth * frameWidth)) / 2, frameWidth, (int) ((float) bitmapHeight / bitmapWidth * frameWidth));
        } else
            GLES20.glViewport((frameWidth - correctPercentHeight - (int) ((float) bitmapWidth / bitmapHeight * frameHeight)) / 2, 0, (int) ((float) bitmapWidth / bitmapHeight * frameHeight), frameHeight);

    }

    /**
     * Drops both cached framebuffers so the next bitmap draw renders and blurs them again; each
     * preview frame calls this.
     */
    public void cleanBlurFramebuffer() {
        if (blurFramebuffer_ != null) {
            blurFramebuffer_.deleteFramebuffer();
            blurFramebuffer_ = null;
        }
        if (bitmapFramebuffer_ != null) {
            bitmapFramebuffer_.deleteFramebuffer();
            bitmapFramebuffer_ = null;
        }
    }

    /**
     * The buffer is allocated again whenever its size differs from the current bitmap, with one int per
     * pixel: 1024x768 gives 786432 ints. On OutOfMemoryError it returns false and leaves the
     * buffer null.
     */
    public boolean createBufferForPixels() {
        // allocate memory for temporary storage
        Bitmap bitmap = ((CameraPhotoDataSource) manager_.getCurrentController().getDataSource()).getData();
        if (picDataBuffer_ == null || picDataBuffer_.capacity() != bitmap.getWidth() * bitmap.getHeight()) {
            IxmeFenLog.i(TAG, "picDataBuffer_ == null ");
            try {
                // one integer per pixel
                picDataBuffer_ = IntBuffer.allocate(bitmap.getWidth() * bitmap.getHeight());
            } catch (OutOfMemoryError E) {
                picDataBuffer_ = null;
                System.gc();
                IxmeFenLog.i(TAG, "readPixelsFromFrameBuffer OOM1");
                return false;
            }
        }

        // Rewinds so the next read fills the buffer from index 0.
        picDataBuffer_.position(0);
        return true;
    }

    /**
     * Creates only the wrappers that are missing, so later calls keep the existing ones.
     */
    public void createTextures() {
        if (yTexture == null)
            yTexture = new GLTexture();
        if (uvTexture == null)
            uvTexture = new GLTexture();
        if (bitmapTexture == null)
            bitmapTexture = new GLTexture();
        if (rampTexture == null)
            rampTexture = new GLTexture();


    }

    /**
     * Width and height set the texel step; 1000 gives 0.001. The kernel radius gaussian_a / 2
     * makes the kernel side match the 7-wide offset grid.
     */
    public void gaussianInit(float width, float height) {
        init_blurringCoordOffsets(width, height, gaussian_a);
        gaussianData = get2DKernalData(gaussian_a / 2, gaussina_c);
        gaussian = FloatBuffer.wrap(gaussianData);
    }

    // get Current Filter
    public int getCurrentFilterType() {
        return currentFilterType_;
    }

    // load Ramp File data
    public void loadRampFileData(byte[] data) {
        // Converts planar input (256 red, then 256 green, then 256 blue) into interleaved triples;
        // for example, byteData[3..5] = data[1], data[257], data[513]. The input needs at least
        // 768 bytes.
        byte byteData[] = new byte[data.length];
        for (int i = 0; i < 256; i++) {
            byteData[i * 3] = data[i];
            byteData[i * 3 + 1] = data[i + 256];
            byteData[i * 3 + 2] = data[i + 512];
        }
        rampFileDataBuffer = ByteBuffer.wrap(byteData);
    }

    /**
     * Calls listeners in the order they were added.
     */
    public void notifyBitmapRenderFinishedListener() {
        if (bitmapRenderFinishedListener_ != null) {
            for (BitmapRenderFinishedListener listener : bitmapRenderFinishedListener_)
                listener.onBitmapRenderFinished();
        }
    }

    // notify all the ReadFramebufferListener listeners
    public void notifyReadFramebufferListener() {
        if (readFramebufferListener_ != null)
            readFramebufferListener_.onReadFramebufferFinished();
    }

    // called whenever the current frame needs to be drawn
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        if (isFilterTypeChanged) {
            IxmeFenLog.i(TAG, "isFilterTypeChanged");
            // Clearing the flag before the rebuild means one change triggers one rebuild.
            isFilterTypeChanged = !isFilterTypeChanged;
            program.deleteProgram();
            program.setupProgram();
        }

        // Fetched from the current controller on every frame, so this value replaces whatever
        // setDataSource stored.
        dataSource_ = manager_.getCurrentController().getDataSource();

        if (dataSource_ == null)
            return;

        DataType type = dataSource_.getDataType();

        if (type == DataType.Preview) {
            // Dropping the bitmap caches here makes the next bitmap build fresh blur copies.
            cleanBlurFramebuffer();
            byte[] cameraBuffer = ((CameraPreviewDataSource) dataSource_).getData();
            if (cameraBuffer == null)
                return;
            // get camera frame2's Y value and UV value
            if (yDataBuffer == null || yDataBuffer.capacity() != cameraBuffer.length * 2 / 3)
                yDataBuffer = ByteBuffer.allocate(cameraBuffer.length * 2 / 3);

            if (uvDataBuffer == null || uvDataBuffer.capacity() != cameraBuffer.length / 3)
                uvDataBuffer = ByteBuffer.allocate(cameraBuffer.length / 3);

            yDataBuffer.position(0);
            // Rewinding after put makes the texture upload read from the start.
            yDataBuffer.put(cameraBuffer, 0, yDataBuffer.capacity()).position(0);

            uvDataBuffer.position(0);
            uvDataBuffer.put(cameraBuffer, yDataBuffer.capacity(), uvDataBuffer.capacity()).position(0);

            // Preview draws go straight to the default framebuffer over the whole frame area.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, frameWidth, frameHeight);

            // The preview size, not the buffer length, sets the texture dimensions.
            Camera.Size size = dataSource_.getSwitcher().getCameraDevice().getPreivewSize();
            // render the frame buffer
            renderFrameByYUVData(yDataBuffer, uvDataBuffer, size.width, size.height);

        } else if (type == DataType.Bitmap) {
            Bitmap bitmap = ((CameraPhotoDataSource) dataSource_).getData();
            if (bitmap != null) {
                // The blur cache is built once per bitmap. fullBlurProgram_ is set up here because
                // onSurfaceChanged does not set it up.
                if (blurFramebuffer_ == null) {
                    fullBlurProgram_.setupProgram();
                    bitmapFramebuffer_ = doOffScreenRender(lastDirectProgram_, bitmap, bitmap.getWidth(), bitmap.getHeight());
                    blurFramebuffer_ = doFullBlur(bitmap);
                }

                // The part-blur result replaces framebuffer, and the filter output replaces it
                // again, with each old framebuffer deleted, so framebuffer ends up holding the
                // filtered image.
                if (blurFlag_) {
                    GLFramebuffer finalFrameBuffer = new GLFramebuffer(bitmap.getWidth(), bitmap.getHeight());
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, finalFrameBuffer.getFramebufferID());
                    GLES20.glViewport(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    renderFrameForPartBlur(partBlurProgram_, bitmapFramebuffer_.getTexture(), blurFramebuffer_.getTexture());
                    framebuffer.deleteFramebuffer();
                    framebuffer = finalFrameBuffer;
                    finalFrameBuffer = doOffScreenRender(program, framebuffer.getTexture(), bitmap.getWidth(), bitmap.getHeight());
                    framebuffer.deleteFramebuffer();
                    framebuffer = finalFrameBuffer;
                } else {
                    // Without blur, the filter reads the bitmap directly.
                    framebuffer.deleteFramebuffer();
                    framebuffer = doOffScreenRender(program, bitmap, bitmap.getWidth(), bitmap.getHeight());
                }

                GLTexture texture = framebuffer.getTexture();
                // Switches back to the screen, letterboxes the bitmap, draws the filtered texture
                // unchanged and notifies listeners.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                setViewPortSizeForBitmap(bitmap);
                renderFrameByTextureData(lastDirectProgram_, texture);
                notifyBitmapRenderFinishedListener();
            }
        }
    }

    // called when surface created
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    // called if the geometry of the view changes, for example when the device's screen orientation changes
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Frame size comes from the layout view, not the width and height arguments, and is used
        // for the preview viewport and the letterbox maths.
        PreviewFrameLayout frameLayout = (PreviewFrameLayout) ((Activity) manager_.getContext()).findViewById(R.id.frame);
        frameWidth = frameLayout.getWidth();
        frameHeight = frameLayout.getHeight();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);

        program.setupProgram();
        lastDirectProgram_.setupProgram();

        partBlurProgram_.setupProgram();
    }

    /**
     * Runs on the GL thread. It redraws so framebuffer holds a fresh filtered bitmap, then reads
     * it into picDataBuffer_ and the bitmap. createBufferForPixels must have returned true first,
     * and the current source must be a photo source.
     */
    public void readPixelsFromFrameBuffer() {


        manager_.getCurrentController().getGLSurfaceView().queueEvent(new Runnable() {

            @Override
            public void run() {

                onDrawFrame(null);

                Bitmap bitmap = ((CameraPhotoDataSource) manager_.getCurrentController().getDataSource()).getData();
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer.getFramebufferID());

                framebuffer.readPixelsToBitmapWhole(picDataBuffer_, bitmap);

                framebuffer.deleteFramebuffer();

                GLES20.glFlush();
                notifyReadFramebufferListener();

            }
        });
    }

    /**
     * Setting the list back to null when it is empty keeps notifyBitmapRenderFinishedListener a
     * no-op.
     */
    public void removeBitmapRenderFinishedListener(BitmapRenderFinishedListener listener) {
        if (bitmapRenderFinishedListener_ != null && bitmapRenderFinishedListener_.contains(listener))
            bitmapRenderFinishedListener_.remove(listener);
        if (bitmapRenderFinishedListener_ != null && bitmapRenderFinishedListener_.isEmpty())
            bitmapRenderFinishedListener_ = null;
    }

    // remove the ReadFramebufferListener listener
    public void removeReadFramebufferListener(ReadFramebufferListener listener) {
        // Clears only when the same listener is passed, so removing a different one leaves it in
        // place.
        if (readFramebufferListener_ == listener)
            readFramebufferListener_ = null;
    }

    /**
     * Adding a listener that is already present has no effect.
     */
    public void setBitmapRenderFinishedListener(BitmapRenderFinishedListener listener) {
        if (bitmapRenderFinishedListener_ == null)
            bitmapRenderFinishedListener_ = new ArrayList<BitmapRenderFinishedListener>();

        if (!bitmapRenderFinishedListener_.contains(listener))
            bitmapRenderFinishedListener_.add(listener);
    }

    /**
     * Takes effect on the next bitmap draw; the cached blur framebuffers are kept.
     */
    public void setBlurFlag(boolean flag) {
        blurFlag_ = flag;
    }

    // set FilterType id
    public void setCurrentFilterType(int filterTypeId) {
        // Records the id only; the program is unchanged, whereas setShaderAndFilterType also swaps
        // shaders.
        currentFilterType_ = filterTypeId;
    }

    public void setDataSource(CameraDataSource dataSource) {
        dataSource_ = dataSource;
    }

    // set the ReadFramebufferListener listener
    public void setReadFramebufferListener(ReadFramebufferListener listener) {
        readFramebufferListener_ = listener;
    }

    /**
     * The shaders are only stored here; the program is rebuilt at the start of the next
     * onDrawFrame.
     */
    public void setShaderAndFilterType(int type, String vertexShader, String fragmentShader) {
        currentFilterType_ = type;
        program.setShaderAndFilterType(type, vertexShader, fragmentShader);
        isFilterTypeChanged = true;
    }

    /**
     * Called from onDrawFrame after each bitmap frame reaches the screen.
     */
    public interface BitmapRenderFinishedListener {
        public void onBitmapRenderFinished();

    }

    /**
     * Called from the runnable queued by readPixelsFromFrameBuffer, after the pixels are copied
     * and the framebuffer is deleted.
     */
    public interface ReadFramebufferListener {
        // this interface is used for notify the host that the native readPixels process has finished
        public void onReadFramebufferFinished();
    }

}
