/*
 * Holds a photo and a mask bitmap of the same pixel size, draws both through one image-to-view
 * matrix, and sends touch gestures either to panning and zooming that matrix or to the active
 * cutting tool. Gesture callbacks read baseMatrix into matrixValues and pass its scale and
 * translation to the tool, which turns view points into image points and edits the mask through
 * cutBitmapCanvas. Shape tools keep their own transform, stamp a cached 400x400 shape into the
 * mask and paint a frame with handles over the view, while the free-line tool strokes straight
 * into the mask. attachController must run before setBitmap, and a bitmap must be set before Cut
 * mode builds the mask.
 */
package kr.co.rensafen.sticker.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.sticker.util.GeometryUtil;
import kr.co.rensafen.sticker.util.ImageUtil;

public class DrawLayer  implements TouchGestureListener, GestureScrollListener {
    /**
     * Zoom cap for clampMatrix; a gesture step whose resulting scale is above it is dropped, and
     * baseMatrix keeps its previous value.
     */
    private static final float MAX_WINDOW_SCALE = 10.0f;
    /**
     * Touch range around a handle in view pixels; hitHandle divides it by the view scale and by
     * the item's committed scale to get cache units.
     */
    private static final int HANDLE_RENGE = 40;
    /**
     * Values of activeHandle, set by hitHandle and read by onDrag and the handle drawing; NO_TOUCH
     * is set again when a drag ends.
     */
    private static final int ROTATE_HANDLE = 2;
    private static final int SCALE_HANDLE_HEIGHT = 3;
    private static final int SCALE_HANDLE_WIDTH = 4;
    private static final int MOVE = 1;
    private static final int NO_TOUCH = 0;
    /**
     * Receives cursor updates; setBitmap, setEditLocked and the tool constructors dereference it,
     * so attachController must run first.
     */
    StickerView2 stickerView;
    /**
     * Current mask tool, rebuilt by setMaskType and released by resetCutLayer; null until Cut mode
     * or beginCut builds the mask.
     */
    CutTool cutTool;
    Object layerLock;
    /**
     * Handle images decoded in initialize; their half sizes are used to centre them on the mapped
     * frame points.
     */
    private Bitmap sidesNormalBitmap;
    private Bitmap sidesPressedBitmap;
    private Bitmap heightNormalBitmap;
    private Bitmap heightPressedBitmap;
    public static enum CutMaskType {
        MASK_FREELINE,
        MASK_CIRCLE,
        MASK_RECT,
        MASK_HEART,
        MASK_BUBBLE
    };
    public static enum BrushType {
        BRUSH_FILL,
        BRUSH_ERASER
    };
    public static enum Mode {
        Idle,
        Cut
    }

    Mode mode;
    CanvasSize canvasSize;
    CutCanvas cutCanvas;
    /**
     * bitmap is the photo; cutBitmap is an ARGB_8888 mask of the same pixel size, drawn into by
     * the tools through cutBitmapCanvas.
     */
    Bitmap bitmap,
           cutBitmap;
    Canvas bitmapCanvas,
           cutBitmapCanvas;
    Paint bitmapPaint,
          maskPaint,
          cutPaint,
          borderPaint;
    /**
     * Image-to-view transform used both for drawing and for mapping touches to image coordinates.
     */
    Matrix  baseMatrix;
    /**
     * Scratch copy of baseMatrix that gestures modify before clampMatrix writes the bounded result
     * back into baseMatrix.
     */
    Matrix tempMatrix;
    RectF bounds;
    float scale;
    int activeIndex;
    private CutMaskType maskType;
    private int sidesHandleHalfWidth;
    private int heightHandleHalfWidth;
    private int heightHandleHalfHeight;
    private boolean touchHit;
    int viewWidth,
        viewHeight,
        imageWidth,
        imageHeight;
    /**
     * minScale is the fit-to-width scale and the lower zoom bound; fitScale is the larger of the
     * two fit scales, at or above which the image covers the view on both axes.
     */
    float minScale,
          fitScale;
    /**
     * Axis chosen per image in initImageSize; it decides how clampMatrix bounds the translation.
     */
    ScaleForceType scaleForce;
    /**
     * Set once a scroll sees two or more pointers and cleared only by onSingleTapUp; while set,
     * scrolls pan instead of reaching the tool, and onScaleBegin applies zoom.
     */
    boolean scaling;
    /**
     * Becomes true once the mask holds content: a shape tool is created or a free-line segment is
     * drawn; cleared by clearDirty and resetCutLayer.
     */
    boolean dirty;
    int strokeWidth;
    BrushType brushType;
    /**
     * Shared buffer for 3x3 matrix values; onDown fills it from baseMatrix, and onSingleTapUp
     * reuses whatever it last held.
     */
    float[] matrixValues;
    float[] touchPoint;
    /**
     * onDown stores the touch in image coordinates; onScroll overwrites both with the raw view
     * coordinates of the latest event.
     */
    float touchX, touchY;
    Matrix snapshotMatrix;
    boolean touchActive;
    Matrix inverseMatrix;
    PointF focusPoint;
    private boolean fixedRectMask;
    private boolean editLocked;
    
    /**
     * Sets defaults and then calls initialize; strokeWidth starts at 30 dp converted to pixels
     * through the session context.
     */
    public DrawLayer(CutCanvas cutCanvas, CanvasSize canvasSize, float scale) {
        mode = Mode.Idle;
        this.scale = 1.0f;
        
        viewWidth =
        viewHeight =
        imageWidth =
        imageHeight = 0;
        
        minScale = 1.0f;
        fitScale = 1.0f;
        strokeWidth = ViewUtils.dpToPx(SessionManager.getContext(), 30);
        matrixValues = new float[9];
        touchPoint = new float[2];
        inverseMatrix = new Matrix();
        activeIndex = -1;
        this.maskType = CutMaskType.MASK_FREELINE;
        this.sidesHandleHalfWidth =
        this.heightHandleHalfWidth =
        this.heightHandleHalfHeight = 0;
        this.touchHit = false;
        scaleForce = ScaleForceType.WIDTH_FORCE;
        scaling = false;
        dirty = false;
        brushType = BrushType.BRUSH_FILL;
        touchX = touchY = 0.0f;
        snapshotMatrix = new Matrix();
        touchActive = true;
        focusPoint = new PointF();
        fixedRectMask = false;
        editLocked = false;
        
        // initialize applies the scale argument through setScale after this.scale was set to 1
        // above.
        initialize(cutCanvas, canvasSize, scale);
    }
    
    static enum ScaleForceType {
        WIDTH_FORCE,
        HEIGHT_FORCE
    }
    
    /**
     * Builds paints and matrices, sets bounds to the canvas size until a bitmap arrives, and
     * decodes the four handle images from the canvas context; a second call replaces baseMatrix
     * and so drops any zoom.
     */
    public void initialize(CutCanvas cutCanvas, CanvasSize canvasSize, float scale) {
        this.cutCanvas = cutCanvas;
        this.canvasSize = canvasSize;
       
        bitmapPaint = new Paint();
        maskPaint = new Paint();
        cutPaint = new Paint();
        
        baseMatrix = new Matrix();
        tempMatrix = new Matrix();
        
        borderPaint = new Paint();
        borderPaint.setColor(Color.BLUE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5);
        bounds = new RectF(0, 0, canvasSize.getWidth(), canvasSize.getHeight());

        // Must follow the new baseMatrix so the pre-scale starts from identity.
        setScale(scale);
        layerLock = new Object();
        
        sidesNormalBitmap = BitmapFactory.decodeResource(cutCanvas.getContext().getResources(),
                R.drawable.btn_sides_picture_n);
        sidesPressedBitmap = BitmapFactory.decodeResource(cutCanvas.getContext().getResources(),
                R.drawable.btn_sides_picture_p);
        sidesHandleHalfWidth = sidesNormalBitmap.getWidth() / 2;
        heightNormalBitmap = BitmapFactory.decodeResource(cutCanvas.getContext().getResources(),
                R.drawable.btn_height_picture_n);
        heightPressedBitmap = BitmapFactory.decodeResource(cutCanvas.getContext().getResources(),
                R.drawable.btn_height_picture_p);
        heightHandleHalfWidth = heightNormalBitmap.getWidth() / 2;
        heightHandleHalfHeight = heightNormalBitmap.getHeight() / 2;
    }
    
    /**
     * Places the cursor at the canvas centre, sized to the brush, then hides it until a free-line
     * drag moves it.
     */
    public void attachController(StickerView2 stickerView) {
        this.stickerView = stickerView;
        this.stickerView.setCursorPosition(
                canvasSize.getWidth()/2,
                canvasSize.getHeight()/2);
        this.stickerView.setCursorSize(this.strokeWidth);
        this.stickerView.hideCursor();
    }
    
    /**
     * preScale multiplies onto the current matrix, so two calls with 2 give a factor of 4;
     * resetMatrix resets first to get a single factor.
     */
    public void setScale(float scale) {
        this.scale = scale;
        baseMatrix.preScale(scale, scale);
    }
    
    /**
     * Passing a different bitmap object recycles both the old photo and the mask. The scale set by
     * resetMatrix is then replaced by initImageSize, which fits the new image to the view.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != bitmap)
            recycleBitmaps();
      
        resetMatrix();
        this.bitmap = bitmap; 
        this.bitmapCanvas = new Canvas(bitmap);
        
        bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        initImageSize();
        // The mask was recycled above when the bitmap changed, so Cut mode rebuilds it here at the
        // new size.
        if (mode == Mode.Cut && cutBitmap == null)
            resetCutLayer();
        
        this.stickerView.hideCursor();
    }
    
    /**
     * Fits the image to the view width: for a 1080x1920 view and a 1000x1000 image, scaleWidth is
     * 1.08 and scaleHeight 1.92, so WIDTH_FORCE is chosen, minScale is 1.08, fitScale 1.92, and
     * the image moves down by (1920 - 1080) / 2 = 420 to sit centred.
     */
    private void initImageSize() {
        viewWidth = canvasSize.getWidth();
        viewHeight = canvasSize.getHeight();
        
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        
        Log.i("sticker", String.format(Locale.US, "initImageSize : [%d, %d], [%d,%d]",
                viewWidth, viewHeight, imageWidth, imageHeight));
        
        float scaleWidth = (float)viewWidth/(float)imageWidth;
        float scaleHeight = (float)viewHeight/(float)imageHeight;
        
        // The forced axis is chosen again for every image.
        if (scaleWidth > scaleHeight)
            scaleForce = ScaleForceType.HEIGHT_FORCE;
        else
            scaleForce = ScaleForceType.WIDTH_FORCE;
        
        minScale = scaleWidth;
        fitScale = Math.max(scaleWidth, scaleHeight);
        
        // setScale replaces the whole matrix, so any earlier pre-scale or pan is dropped; the
        // width fit is used for both axes on either forced axis.
        baseMatrix.setScale(scaleWidth, scaleWidth);
        float[] pts = {imageWidth, imageHeight};
        baseMatrix.mapPoints(pts);
        
        // Under HEIGHT_FORCE the width-fitted image is taller than the view and stays top-aligned;
        // a 500x2000 image in a 1080x1920 view gets scale 2.16 and a drawn height of 4320.
        if (scaleForce == ScaleForceType.WIDTH_FORCE) {
            float y = (viewHeight-pts[1])/2f;
            baseMatrix.postTranslate(0, y);
        }
    }
    
    private void resetMatrix() {
        baseMatrix.reset();
        setScale(scale);
    }

    /**
     * Entering Cut always builds a fresh mask, even if one exists; other modes keep the mask, but
     * draw stops showing it.
     */
    public void setMode(Mode newMode) {  
        mode = newMode;
        if (mode == Mode.Cut) {
            resetCutLayer();
        }
    }
    
    public void beginCut() {
        resetCutLayer();
    }
    
    /**
     * Needs a non-null bitmap. Releasing and nulling cutTool before setMaskType forces a new tool
     * bound to the new cutBitmapCanvas even when the type is unchanged.
     */
    private void resetCutLayer() {
        if (cutBitmap != null && !cutBitmap.isRecycled())
            cutBitmap.recycle();
        
        cutBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        cutBitmapCanvas = new Canvas(cutBitmap);
        
        if (cutTool != null) {
            cutTool.release();
            cutTool = null;
        }
        
        // Rebuilds the tool for the current maskType, which also refits baseMatrix through
        // initImageSize.
        setMaskType(maskType);

        // Cleared after setMaskType, which sets dirty for shape tools, so a fresh mask starts
        // clean.
        dirty = false;
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        maskPaint.setColor(0xff00deff);
        maskPaint.setStrokeWidth(strokeWidth);
        // Relies on setMaskType having created a tool; the mask is shown over the photo at the
        // tool's alpha.
        cutPaint.setAlpha(cutTool.getAlpha());
    }
    
    /**
     * Draws the photo and, in Cut mode, the mask in image space through baseMatrix, then the shape
     * overlay after restore, because drawOverlay maps its own points into view space.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // setMatrix replaces the canvas's current matrix instead of concatenating onto it.
        canvas.setMatrix(this.baseMatrix);
    
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, this.bitmapPaint);
        
        if (mode == Mode.Cut && cutTool != null && cutTool.isAlive()) {
            // Lets the tool flush pending edits into cutBitmap before it is drawn, passing the
            // view matrix that shape tools keep for their overlay.
            cutTool.drawIfNeeded(baseMatrix);
            canvas.drawBitmap(cutBitmap, 0, 0, this.cutPaint);
        }
        canvas.restore();
        
        if (cutTool != null && cutTool.isAlive() && cutTool instanceof OverlayDrawer) {
            ((OverlayDrawer)cutTool).drawOverlay(canvas);
        }
    }
    
    /**
     * Nulls each field only after recycling it, so a second call does nothing; a field already
     * recycled elsewhere is left as it is.
     */
    private void recycleBitmaps() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        
        if (this.cutBitmap != null && !this.cutBitmap.isRecycled()) {
            this.cutBitmap.recycle();
            this.cutBitmap = null;
        }
    }

    /**
     * Applies the detector's current factor once, about the focus point, and only while editing is
     * locked or a two-finger scroll has begun; onScale returns true without changing the matrix.
     * For factor 2 at focus (100, 50), the matrix is scaled by 2 and then shifted by (-100, -50),
     * so the focus stays in place.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (editLocked || scaling) {
            float scale = detector.getScaleFactor();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            tempMatrix.set(baseMatrix);
            tempMatrix.postScale(scale, scale);
            tempMatrix.postTranslate(focusX*(1-scale), focusY*(1-scale));
            clampMatrix();
            return true;
        }
        
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        
    }

    /**
     * Ends a gesture: clears the two-finger and hit flags and, unless editing is locked, sends the
     * event to the tool's onTouchMove, which calls endDrag with the matrix values last read into
     * matrixValues.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        scaling = false;
        touchActive = true;
        touchHit = false;
        if (!editLocked && cutTool != null) {
            float scale = matrixValues[Matrix.MSCALE_X];
            float tx = matrixValues[Matrix.MTRANS_X];
            float ty = matrixValues[Matrix.MTRANS_Y];
            cutTool.onTouchMove(e, scale, tx, ty);
        }
        return true;
        
    }
    
    /**
     * Records the touch in image coordinates through the inverted baseMatrix and asks the tool
     * whether it takes the touch; that answer decides in onScroll whether later moves edit the
     * mask or pan.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        baseMatrix.getValues(matrixValues);
        
        touchPoint[0] = e.getX();
        touchPoint[1] = e.getY();
        
        baseMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(touchPoint);
        
        touchX = touchPoint[0];
        touchY = touchPoint[1];
        
        baseMatrix.getValues(matrixValues);  
        
        if (cutTool != null) {
            float scale = matrixValues[Matrix.MSCALE_X];
            float tx = matrixValues[Matrix.MTRANS_X];
            float ty = matrixValues[Matrix.MTRANS_Y];
            touchHit = cutTool.onTouchDown(e, scale, tx, ty);
        }
        
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    /**
     * A move reaches the tool only when onDown reported a hit and no second finger has appeared;
     * otherwise it pans the view by the negated scroll distance, bounded by clampMatrix, and marks
     * the tool for redraw so a shape tool refreshes its view matrix.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        if (cutTool != null) {
            int touchCount = e2.getPointerCount();
            float toX = e2.getX();
            float toY = e2.getY();

            if (touchCount > 1 && !scaling) {
                scaling = true;
            }
            
            if (touchHit && !scaling) {
                baseMatrix.getValues(matrixValues);
                float scale = matrixValues[Matrix.MSCALE_X];
                float tx = matrixValues[Matrix.MTRANS_X];
                float ty = matrixValues[Matrix.MTRANS_Y];
                // onTouchUp maps the event to image coordinates and calls the tool's onDrag.
                cutTool.onTouchUp(e2, scale, tx, ty);
            } else {
                tempMatrix.set(baseMatrix);
                tempMatrix.postTranslate(-distanceX, -distanceY);
                clampMatrix();
                cutTool.markNeedsRedraw();
            }
            
            touchX = toX;
            touchY = toY;
        }
        
        return true;
    }
    
    /**
     * Reads scale and translation from tempMatrix, raises the scale to minScale, bounds the
     * translation, and writes the result into baseMatrix; other entries keep tempMatrix's values.
     * Above MAX_WINDOW_SCALE it returns before writing, so baseMatrix is unchanged.
     */
    private void clampMatrix() {
        tempMatrix.getValues(matrixValues);
        float scale = matrixValues[Matrix.MSCALE_X];
        float tx = matrixValues[Matrix.MTRANS_X];
        float ty = matrixValues[Matrix.MTRANS_Y];
        
        if (scale < minScale)
            scale = minScale;
        else if (scale > MAX_WINDOW_SCALE)
            return;
        
        // Horizontally the image must cover the view, so tx stays within [viewWidth -
        // imageWidth*scale, 0]; for a 1000-wide image at scale 1.08 in a 1080 view that range is
        // [0, 0].
        if (scaleForce == ScaleForceType.WIDTH_FORCE) {
            if (tx > 0)
                tx = 0;
            if (imageWidth*scale+tx < viewWidth)
                tx = viewWidth-imageWidth*scale;
            // Below fitScale the image is shorter than the view and ty keeps it fully inside: a
            // 1000-tall image at 1.08 in a 1920 view allows ty from 0 to 840. At or above fitScale
            // it must cover the view, with ty between viewHeight - imageHeight*scale and 0.
            if (fitScale > scale) {
                if (ty < 0)
                    ty = 0;
                if (imageHeight*scale+ty > viewHeight)
                    ty = viewHeight - imageHeight*scale;
            } else {
                float y2 = imageHeight*scale+ty;
                if (ty > 0) {
                    ty = 0;
                } else if (y2 < viewHeight) {
                    ty = viewHeight - imageHeight*scale;
                }
            }
        } else {
            // Under HEIGHT_FORCE both axes get covering bounds, so no empty strip shows on either
            // side; the branch below applies the horizontal bounds again.
            if (ty > 0)
                ty = 0;
            if (imageHeight*scale+ty < viewHeight)
                ty = viewHeight-imageHeight*scale;
            
            if (tx > 0)
                tx = 0;
            if (imageWidth*scale+tx < viewWidth)
                tx = viewWidth-imageWidth*scale;
            if (fitScale > scale) {
                if (tx > 0)
                    tx = 0;
                if (imageWidth*scale+tx < viewWidth)
                    tx = viewWidth - imageWidth*scale;
            } else {
                float x2 = imageWidth*scale+tx;
                if (tx > 0) {
                    tx = 0;
                } else if (x2 < viewWidth) {
                    tx = viewWidth - imageWidth*scale;
                }
            }
        }
        
        // Both axes get the x scale, so any non-uniform scale in tempMatrix becomes uniform here.
        matrixValues[Matrix.MSCALE_X] =
        matrixValues[Matrix.MSCALE_Y] = scale;
        matrixValues[Matrix.MTRANS_X] = tx;
        matrixValues[Matrix.MTRANS_Y] = ty;
        baseMatrix.setValues(matrixValues);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    
    /**
     * Combines photo and mask with the tool's mode: SRC_IN for the free-line tool, whose strokes
     * are opaque in the mask, and SRC_OUT for shape items, whose shape is transparent in an
     * otherwise filled mask. Needs a tool, so the mask must have been built.
     */
    public Bitmap getResultBitmap() {
        return ImageUtil.applyMask(bitmap, cutBitmap, this.cutTool.getXferMode());
    }
    
    /**
     * Only forwards to the tool; shape items ignore it, and the free-line tool records it in
     * brushType.
     */
    public void setBrushType(BrushType brushType) {
        cutTool.setBrushType(brushType);
    }
    
    public CutMaskType getMaskType() {
        return maskType;
    }

    /**
     * Ignored until a mask canvas exists, and when the type is unchanged and a tool exists. Any
     * other call builds a new tool on cutBitmapCanvas and refits baseMatrix, dropping the current
     * zoom; shape tools set dirty at once because they fill the mask on their first draw.
     */
    public void setMaskType(CutMaskType maskType) {
        if (cutBitmapCanvas == null)
            return;
        
        if (this.maskType == maskType && cutTool != null)
            return;
        
        this.maskType = maskType;
        switch (maskType) {
        case MASK_FREELINE:
            cutTool = new FreeLineTool(cutBitmapCanvas);
            break;
        case MASK_CIRCLE:
            cutTool = new CircleItem(cutBitmapCanvas);
            dirty = true;
            break;
        case MASK_RECT:
            cutTool = new RectItem(cutBitmapCanvas);
            dirty = true;
            break;
        case MASK_HEART:
            cutTool = new BitmapMaskItem(cutBitmapCanvas, R.drawable.mask_heart);
            dirty = true;
            break;
        case MASK_BUBBLE:
            cutTool = new BitmapMaskItem(cutBitmapCanvas, R.drawable.mask_bubble);
            dirty = true;
            break;
        }
        
        cutPaint.setAlpha(cutTool.getAlpha());
        initImageSize();
    }
    
    /**
     * Locking hides the cursor; while locked, the free-line tool refuses touches and taps are not
     * forwarded, but scale gestures still zoom.
     */
    public void setEditLocked(boolean locked) {
        this.editLocked = locked;
        
        if (this.editLocked) {
            this.stickerView.hideCursor();
        }
    }
    
    /**
     * Needs a tool; only the free-line tool keeps the width, and its drawing sets the stroke width
     * again from strokeRadius on each segment.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        maskPaint.setStrokeWidth(this.strokeWidth);
        cutTool.setStrokeWidth(this.strokeWidth);
    }
    
    public void release() {
        recycleBitmaps();
    }

    /**
     * Only sets fields: the rect tool is built when the mask is next reset, and fixedRectMask
     * hides and disables the width and height handles.
     */
    public void useRectMask() {
        this.fixedRectMask = true;
        maskType = CutMaskType.MASK_RECT;
    }

    public void clearDirty() {
        dirty = false;
    }

    public boolean isDirty() {
        return dirty;
    }
    
    public BrushType getBrushType() {
        return brushType;
    }
    
    /**
     * Base for mask tools: it maps view touches into image coordinates from the passed scale and
     * translation, and draws into the mask only when needsRedraw is set. release and isAlive are
     * synchronized, and draw checks isAlive before using the tool.
     */
    abstract class CutTool {
        Canvas canvas;
        Paint paint;
        /**
         * Alpha used for cutPaint while the mask is shown over the photo; shape items raise it to
         * 0x96.
         */
        int alpha = 0x66;
        boolean needsRedraw = true;
        boolean alive = true;

        CutTool(Canvas canvas) {
            this.canvas = canvas;
            this.touchBuffer = new float[2];
            // Runs inside the base constructor, so a subclass override executes before that
            // subclass's own field initializers.
            initPaints();
        }
        
        abstract void initPaints();
        abstract boolean onDrag(MotionEvent e, float x, float y, float scale);
        abstract boolean endDrag(float x, float y, float scale);
        public abstract void drawWithMatrix(Matrix matrix);
        abstract boolean hitTest(float x, float y, float scale);
        public abstract void setBrushType(DrawLayer.BrushType brushType);
        
        public PorterDuff.Mode getXferMode() {
            return PorterDuff.Mode.SRC_IN;
        }

        /**
         * Returns whether the tool takes the touch; DrawLayer stores the result in touchHit.
         */
        public boolean onTouchDown(MotionEvent e, float scale, float tx, float ty) {
            mapTouch(e, scale, tx, ty, this.touchBuffer);
            return this.hitTest(this.touchBuffer[0], this.touchBuffer[1], scale);
        }
        
        public void markNeedsRedraw() {
            this.needsRedraw = true;
        }

        public void onTouchMove(MotionEvent e, float scale, float tx, float ty) {
            mapTouch(e, scale, tx, ty, this.touchBuffer);
            this.endDrag(this.touchBuffer[0], this.touchBuffer[1], scale);
        }

        public void onTouchUp(MotionEvent e, float scale, float tx, float ty) {
            mapTouch(e, scale, tx, ty, this.touchBuffer);
            this.onDrag(e, this.touchBuffer[0], this.touchBuffer[1], scale);
        }

        /**
         * Clears needsRedraw after drawing, so callers must set it again to get another pass.
         */
        public void drawIfNeeded(Matrix matrix) {
            if (needsRedraw) {
                drawWithMatrix(matrix);
                needsRedraw = false;
            }
        }
        
        // Converts view coordinates of the event into image coordinates.
        private void mapTouch(MotionEvent e, float scale, float tx, float ty, float[] out) {
            // Ignores rotation and skew in the view matrix; with scale 2 and tx 100, view x 300
            // becomes image x 100.
            float x = e.getX();
            float y = e.getY();
            out[0] = (x-tx)/scale;
            out[1] = (y-ty)/scale;
        }
        
        private float[] touchBuffer;
        
        public synchronized boolean isAlive() {
            return alive;
        }
        
        /**
         * Drops the canvas and paint and marks the tool dead, so draw skips a released tool.
         */
        public synchronized void release() {
            canvas = null;
            paint = null;
            touchBuffer = null;
            alive = false;
        }

        public int getAlpha() {
            return alpha;
        }

        /**
         * Does nothing by default; only the free-line tool applies a width.
         */
        public void setStrokeWidth(int strokeWidth) { }
    };
    
    /**
     * Implemented by tools that paint on top of the view after the layer's matrix is restored.
     */
    interface OverlayDrawer {
        void drawOverlay(Canvas canvas);
    }
    
    
    /**
     * Mask tool for a movable shape: the shape is drawn once into a 400x400 cache, placed on the
     * image by currentMatrix built from scale, rotation and translation about the cache centre,
     * and stamped as a hole into a filled mask. The base fields hold the last committed transform;
     * each drag step restarts from them and is committed only if the shape stays inside the
     * canvas.
     */
    abstract class TransformableItem extends CutTool implements OverlayDrawer {
        Object matrixLock;
        Matrix rectMatrix;
        Matrix backupMatrix;
        /**
         * currentMatrix is the live transform, guarded by matrixLock; backupMatrix is the copy
         * last drawn and is restored when a step is rejected; drawMatrix is the view matrix from
         * the last draw.
         */
        Matrix currentMatrix;
        Matrix invertedMatrix;
        Matrix bitmapMatrix;
        Matrix concatMatrix;
        Matrix drawMatrix;
        
        RectF boundsRect;
        RectF transformedRect;
        
        /**
         * Entries 0 to 7 hold the cache's four corners clockwise from top-left, and entries 8 to
         * 15 the same corners mapped to view coordinates by drawOverlay.
         */
        float[] cornerPoints;
        float[] valuesBuffer;
        float[] mappedPoint;
        float[] handlePoints;
        
        Bitmap cachedBitmap;
        
        float baseScaleX,
              baseScaleY,
              baseRotation,
              baseTranslateX,
              baseTranslateY;
        
        int canvasWidth,
            canvasHeight;

        float initScale,
              initTranslateX,
              initTranslateY;
        
        float dragX, dragY;

        int activeHandle;
        
        float scaleX, scaleY, rotation, translateX, translateY;
        
        float pivotX, pivotY;
        
        Paint clearPaint,
              outlinePaint;
        
        TransformableItem(Canvas canvas) {
            super(canvas);
            matrixLock = new Object();
            rectMatrix = new Matrix();
            backupMatrix = new Matrix();
            currentMatrix = new Matrix();
            invertedMatrix = new Matrix();
            bitmapMatrix = new Matrix();
            concatMatrix = new Matrix();
            drawMatrix = new Matrix();
            
            boundsRect = new RectF();
            transformedRect = new RectF();
            
            cornerPoints = new float[16];
            valuesBuffer = new float[9];
            mappedPoint = new float[2];
            handlePoints = new float[4];
            
            baseScaleX =
            baseScaleY = 1.0f;
            baseRotation =
            baseTranslateX =
            baseTranslateY = 0.0f;

            scaleX =
            scaleY = 1.0f;
            
            rotation = translateX = translateY = 0.0f;
            pivotX = pivotY = 0.0f;
            initScale = 1.0f;
            initTranslateX = initTranslateY = 0.0f;
            
            // The shape is kept inside the mask canvas, which has the image's pixel size.
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();

            alpha = 0x96;
        }
        
        /**
         * paint fills the mask opaque; clearPaint's DST_OUT removes mask pixels wherever the
         * cached shape is opaque.
         */
        @Override
        void initPaints() {
            paint = new Paint();
            paint.setColor(0xff00deff);
            
            clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            
            outlinePaint = new Paint();
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(4);
            outlinePaint.setColor(Color.WHITE);
            outlinePaint.setDither(true);
            outlinePaint.setAntiAlias(true);
        }
        
        /**
         * Draws the shape into the cache and sets the initial transform so the shape lands as a
         * centred square half as wide as the smaller image side. For a 1000x800 image, half is
         * 200, the target is (300, 200)-(700, 600), initScale is 1 and the initial translation is
         * (300, 200).
         */
        void createCachedBitmap() {
            cachedBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            Canvas cachedCanvas = new Canvas(cachedBitmap);
            boundsRect.set(0, 0, 400, 400);
            
            fillCornerPoints();
            cachedCanvas.drawColor(Color.TRANSPARENT);
            drawShape(cachedCanvas);
            pivotX = cachedCanvas.getWidth()/2;
            pivotY = cachedCanvas.getHeight()/2;
            
            int w = imageWidth;
            int h = imageHeight;
            
            // Under HEIGHT_FORCE only the top part of the image shows at the width fit, so h
            // becomes the visible height in image pixels and the shape is centred within it.
            if (scaleForce == ScaleForceType.HEIGHT_FORCE)
                h = (int)(((float)viewHeight)*imageWidth/viewWidth);
            
            float half = Math.min(w, h)/4;
            RectF dstRect = new RectF(w/2-half, h/2 - half,
                                      w/2+half, h/2 + half);
            rectMatrix.reset();
            rectMatrix.setRectToRect(boundsRect, dstRect, Matrix.ScaleToFit.FILL);
            
            rectMatrix.getValues(valuesBuffer);
            initScale = valuesBuffer[Matrix.MSCALE_X];
            float tx = valuesBuffer[Matrix.MTRANS_X];
            float ty = valuesBuffer[Matrix.MTRANS_Y];
            
            // applyTransform scales about the pivot, which itself shifts points by
            // pivot*(1-scale), so that shift is taken out; for a 400x400 image, scale 0.5 and tx
            // 100 give 0 here, which still puts the cache's left edge at 100.
            initTranslateX = tx - pivotX+pivotX*initScale;
            initTranslateY = ty - pivotY+pivotY*initScale;
            
            resetTransform();
        }
        
        /**
         * Sets live and committed state to the initial placement and rebuilds currentMatrix
         * without pushing it inside the canvas.
         */
        void resetTransform() {
            scaleX = baseScaleX = initScale;
            scaleY = baseScaleY = initScale;
            rotation = baseRotation = 0;
            translateX = baseTranslateX = initTranslateX;
            translateY = baseTranslateY = initTranslateY;
            this.resetToBase();
            needsRedraw = true;
            applyTransform(false);
        }


        abstract void drawShape(Canvas canvas);

        /**
         * Fills only the source half of cornerPoints; drawOverlay maps them into the other half.
         */
        void fillCornerPoints() {
            cornerPoints[0] = boundsRect.left;
            cornerPoints[1] = boundsRect.top;
            cornerPoints[2] = boundsRect.right;
            cornerPoints[3] = boundsRect.top;
            cornerPoints[4] = boundsRect.right;
            cornerPoints[5] = boundsRect.bottom;
            cornerPoints[6] = boundsRect.left;
            cornerPoints[7] = boundsRect.bottom;
        }

        /**
         * Tests the touch in the cache's own coordinates by inverting currentMatrix, and records
         * the touch in image coordinates as the start of a move.
         */
        @Override
        boolean hitTest(float x, float y, float scale) {
            mappedPoint[0] = x;
            mappedPoint[1] = y;
            synchronized (matrixLock) {
                currentMatrix.invert(invertedMatrix);
            }
            invertedMatrix.mapPoints(mappedPoint);
            
            boolean flag = hitHandle(mappedPoint[0], mappedPoint[1], scale);
            dragX = x;
            dragY = y;
            return flag;
        }
        
        private boolean hitHandle(float x, float y, float scale) {
            // Converts the view-pixel range to cache units: with view scale 2 and committed scales
            // of 0.5, 40 / 2 / 0.5 gives 40.
            float range = HANDLE_RENGE/scale/(float)(Math.sqrt(Math.abs(baseScaleX))*Math.sqrt(Math.abs(baseScaleY)));
            // Handles are tested before the body, so a touch near a corner inside the shape grabs
            // the handle; the top-right corner wins when ranges overlap.
            if (nearPoint(boundsRect.right, boundsRect.top, x, y, range)) {
                activeHandle = ROTATE_HANDLE;
                return true;
            }
            
            if (!fixedRectMask && nearPoint(boundsRect.left, boundsRect.centerY(), x, y, range)) {
                activeHandle = SCALE_HANDLE_WIDTH;
                return true;
            }
            
            if (!fixedRectMask && nearPoint(boundsRect.centerX(), boundsRect.bottom, x, y, range)) {
                activeHandle = SCALE_HANDLE_HEIGHT;
                return true;
            }
            
            if (boundsRect.contains((int)x, (int)y)) {
                activeHandle = MOVE;
                return true;
            }
            
            return false;
        }
        
        /**
         * Square test rather than a circle: the point must lie strictly within range on both axes.
         */
        private boolean nearPoint(float x, float y, float sx, float sy, float range) {
            if (x-range<sx && x+range>sx && y-range<sy && y+range>sy)
                return true;
            
            return false;
        }
        
        /**
         * Each step restarts from the committed state; scale handles multiply by a factor measured
         * against currentMatrix, and moves add the delta since the previous event. Returns false
         * for every handle.
         */
        @Override
        boolean onDrag(MotionEvent e, float x, float y, float scale) {
            resetToBase();
            switch (activeHandle) {
                case ROTATE_HANDLE: {
                    // The top-right handle scales both axes by GeometryUtil.distanceRatio of the
                    // centre-to-corner and centre-to-touch vectors in image coordinates; rotation
                    // is left unchanged.
                    float stx = boundsRect.centerX();
                    float sty = boundsRect.centerY();
                    handlePoints[0] = stx;
                    handlePoints[1] = sty;
                    handlePoints[2] = boundsRect.right;
                    handlePoints[3] = boundsRect.top;
                    currentMatrix.mapPoints(handlePoints);
                    
                    double ratio = GeometryUtil.distanceRatio(
                            handlePoints[2] - handlePoints[0],
                            handlePoints[3] - handlePoints[1],
                            x - handlePoints[0],
                            y - handlePoints[1]);
                    
                    scaleX = (float) (scaleX * ratio);
                    scaleY = (float) (ratio * scaleY);
                    applyTransform(false);
                    break;
                }
                case SCALE_HANDLE_WIDTH: {
                    float offsetX = boundsRect.centerX();
                    float offsetY = boundsRect.centerY();
                    mappedPoint[0] = x;
                    mappedPoint[1] = y;
                    currentMatrix.invert(invertedMatrix);
                    invertedMatrix.mapPoints(mappedPoint);
                    // Uses the touch's local x against the left edge: with bounds 0 to 400 and the
                    // touch at local -100, the factor is (200 - (-100)) / (200 - 0) = 1.5.
                    scaleX *= (offsetX-mappedPoint[0])/(offsetX-boundsRect.left);
                    applyTransform(false);
                    break;
                }
                case SCALE_HANDLE_HEIGHT: {
                    float offsetX = boundsRect.centerX();
                    float offsetY = boundsRect.centerY();
                    mappedPoint[0] = x;
                    mappedPoint[1] = y;
                    currentMatrix.invert(invertedMatrix);
                    invertedMatrix.mapPoints(mappedPoint);
                    // Same for the bottom edge: with the touch at local 500, the factor is (200 -
                    // 500) / (200 - 400) = 1.5.
                    scaleY *= (offsetY-mappedPoint[1])/(offsetY-boundsRect.bottom);
                    applyTransform(false);
                    break;
                }
                // dragX and dragY move forward on each event, so the delta is per step in image
                // pixels; applyTransform(true) pushes the shape back inside instead of rejecting
                // the step.
                case MOVE: {
                    float tx = x - dragX;
                    float ty = y - dragY;
                    translateX += tx;
                    translateY += ty;
                    dragX = x;
                    dragY = y;
                    
                    Log.e("sticker", String.format("move : %.3f, %.3f", tx, ty));
                    applyTransform(true);
                    break;
                }
            }
            return false;
        }
        
        /**
         * Discards changes left by a rejected step before the next one is computed.
         */
        private void resetToBase() {
            scaleX = baseScaleX;
            scaleY = baseScaleY;
            rotation = baseRotation;
            translateX = baseTranslateX;
            translateY = baseTranslateY;
            
        }
        
        private void commitState() {
            baseScaleX = scaleX;
            baseScaleY = scaleY;
            baseRotation = rotation;
            
            baseTranslateX = translateX;
            baseTranslateY = translateY;
        }

        /**
         * Clearing activeHandle shows the pressed handle image as normal again on the next
         * overlay.
         */
        @Override
        boolean endDrag(float x, float y, float scale) {
            activeHandle = NO_TOUCH;
            needsRedraw = true;
            return false;
        }

        /**
         * Builds scale and rotation about the pivot, then the translation. If the shape fits, or
         * was pushed inside because redraw is true, the state is committed; otherwise
         * currentMatrix returns to the last drawn matrix and the base fields stay as they were.
         */
        private void applyTransform(boolean redraw) {
            synchronized (matrixLock) {
                currentMatrix.reset();
                currentMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
                currentMatrix.postRotate(rotation, pivotX, pivotY);
                currentMatrix.postTranslate(translateX, translateY);
                
                float[] values = new float[9];
                currentMatrix.getValues(values);
                
                if (fitInside(currentMatrix, canvasWidth, canvasHeight, boundsRect, redraw)) {
                    this.needsRedraw = true;
                    this.commitState();
                } else {
                    currentMatrix.set(backupMatrix);
                }
            }
        }
        
        // Checks that the transformed rect stays inside the canvas; when translate is set, pushes it back inside.
        private boolean fitInside(
                Matrix matrix,
                int width,
                int height,
                RectF rect,
                boolean translate) {
            boolean inside = true;
            matrix.mapRect(transformedRect, rect);
            
            // Each axis moves by its overflow, top before bottom and left before right; a shape 30
            // pixels past the left edge shifts right by 30 and translateX grows by 30. A shape
            // larger than the canvas ends up aligned to the top or left and still counts as
            // inside.
            if (transformedRect.left < 0 || transformedRect.right > width
                    || transformedRect.top < 0 || transformedRect.bottom > height) {
                inside = false;
                if (translate) {
                    inside = true;
                    if (transformedRect.top < 0) {
                        matrix.postTranslate(0, -transformedRect.top);
                        translateY -= transformedRect.top; 
                    } else if (transformedRect.bottom > height) {
                        matrix.postTranslate(0, height - transformedRect.bottom);
                        translateY += height - transformedRect.bottom; 
                    }
                    if (transformedRect.left < 0) {
                        matrix.postTranslate(-transformedRect.left, 0);
                        translateX -= transformedRect.left;
                    } else if (transformedRect.right > width) {
                        matrix.postTranslate(width - transformedRect.right, 0);
                        translateX += width - transformedRect.right;
                    }
                }
            }
            return inside;
        }

        /**
         * Builds the cache on first use, fills the whole mask opaque and cuts the shape out at
         * currentMatrix; backupMatrix records that transform for overlays and rollbacks, and
         * matrixLock keeps currentMatrix from changing mid-draw.
         */
        @Override
        public void drawWithMatrix(Matrix matrix) {
            if (cachedBitmap == null) {
                createCachedBitmap();
            }
            
            drawMatrix.set(matrix);
            
            synchronized (matrixLock) {
                backupMatrix.set(currentMatrix);
               
                canvas.drawRect(0.0f, 0.0f, canvasWidth, canvasHeight, paint);
                canvas.drawBitmap(cachedBitmap, backupMatrix, clearPaint);
            }
        }

        @Override
        public PorterDuff.Mode getXferMode() {
            return PorterDuff.Mode.SRC_OUT;
        }
        
        @Override
        public void setBrushType(BrushType brushType) {
            
        }
        
        /**
         * Maps the corners through the view matrix times the shape matrix, so frame and handles
         * follow both the zoom and the shape; width and height handles are hidden for a fixed rect
         * mask.
         */
        @Override
        public void drawOverlay(Canvas canvas) {
            if (!isAlive())
                return;
            
            synchronized (matrixLock) {
                concatMatrix.setConcat(drawMatrix, backupMatrix);
                concatMatrix.mapPoints(cornerPoints, /*dst*/8, /*src*/cornerPoints, /*index*/0, /*count*/4);
                
                drawFrame(canvas);
                drawRotateHandle(canvas);
                if (!fixedRectMask) {
                    drawScaleHandles(canvas);
                }
            }
        }

        private void drawFrame(Canvas canvas) {
            // Skips drawing while every mapped coordinate is zero, as before the first mapping.
            if (cornerPoints[8] != 0 || cornerPoints[9] != 0 ||
                    cornerPoints[10] != 0 || cornerPoints[11] != 0 ||
                    cornerPoints[12] != 0 || cornerPoints[13] != 0 ||
                    cornerPoints[14] != 0 || cornerPoints[15] != 0) {
                canvas.drawLine(cornerPoints[8], cornerPoints[9],
                                cornerPoints[10], cornerPoints[11],
                                outlinePaint);
                canvas.drawLine(cornerPoints[10], cornerPoints[11],
                                cornerPoints[12], cornerPoints[13],
                                outlinePaint);
                canvas.drawLine(cornerPoints[12], cornerPoints[13],
                                cornerPoints[14], cornerPoints[15],
                                outlinePaint);
                canvas.drawLine(cornerPoints[14], cornerPoints[15],
                                cornerPoints[8], cornerPoints[9],
                                outlinePaint);
            }
        }
        
        /**
         * Drawn at the mapped top-right corner, the point hitHandle tests for ROTATE_HANDLE, using
         * the pressed image while that handle is active.
         */
        private void drawRotateHandle(Canvas canvas) {
            if (cornerPoints[10] != 0 || cornerPoints[11] != 0) {
                Bitmap bitmap = (activeHandle == ROTATE_HANDLE) ? sidesPressedBitmap : sidesNormalBitmap;
                
                drawHandle(canvas, bitmap, cornerPoints[10], cornerPoints[11],
                        sidesHandleHalfWidth, sidesHandleHalfWidth, baseRotation);
            }
        }
        
        /**
         * Centres the bitmap on (x, y) and turns it by the committed rotation.
         */
        private void drawHandle(
                Canvas canvas,
                Bitmap bitmap,
                float x,
                float y,
                int halfWidth,
                int halfHeight,
                float baseRotation) {
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(baseRotation);
            canvas.drawBitmap(bitmap, -halfWidth, -halfHeight, outlinePaint);
            canvas.restore();
        }
        
        /**
         * The height handle sits at the middle of the bottom edge and the width handle at the
         * middle of the left edge, the same points hitHandle tests; both use the height images,
         * the width one turned 90 degrees.
         */
        private void drawScaleHandles(Canvas canvas) {
            Bitmap bitmap;
            float cx;
            float cy;
            
            bitmap = (activeHandle == SCALE_HANDLE_HEIGHT) ? heightPressedBitmap : heightNormalBitmap;
            cx = (cornerPoints[12] + cornerPoints[14]) / 2.0f;
            cy = (cornerPoints[13] + cornerPoints[15]) / 2.0f;
            
            if (cx != 0 && cy != 0) {
                drawHandle(canvas, bitmap, cx, cy, heightHandleHalfWidth, heightHandleHalfHeight, baseRotation);
            }
            
            bitmap = (activeHandle == SCALE_HANDLE_WIDTH) ? heightPressedBitmap : heightNormalBitmap;
            cx = (cornerPoints[8] + cornerPoints[14]) / 2.0f;
            cy = (cornerPoints[9] + cornerPoints[15]) / 2.0f;
            if (cx != 0 && cy != 0) {
                drawHandle(canvas, bitmap, cx, cy, heightHandleHalfWidth, heightHandleHalfHeight, baseRotation + 90);
            }
        }
    }
    
    /**
     * Shape items hide the brush cursor, which only the free-line tool moves.
     */
    class CircleItem extends TransformableItem {
        CircleItem(Canvas canvas) {
            super(canvas);
            
            stickerView.hideCursor();
        }
        
        @Override
        void drawShape(Canvas canvas) {
            // Radius 200 is half the cache side, so the circle touches all four edges of
            // boundsRect.
            canvas.drawCircle(boundsRect.centerX(),
                              boundsRect.centerY(),
                              200, paint);
        }
    }

    class RectItem extends TransformableItem {
        RectItem(Canvas canvas) {
            super(canvas);
            
            stickerView.hideCursor();
        }

        @Override
        void drawShape(Canvas canvas) {
            // Fills the whole cache, so the hole matches the drawn frame.
            canvas.drawRect(boundsRect,
                            paint);
        }
    };
    
    class BitmapMaskItem extends TransformableItem {
        int maskResId;
        
        BitmapMaskItem(Canvas canvas, int resId) {
            super(canvas);
            maskResId = resId;
            stickerView.hideCursor();
        }
        
        @Override
        void drawShape(Canvas canvas) {
            // Decoded each time drawShape runs, which is once per item when the cache is built,
            // then stretched to the 400x400 cache and recycled.
            Bitmap image = BitmapFactory.decodeResource(cutCanvas.getContext().getResources(), maskResId);
            canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), boundsRect, paint);                            
            image.recycle();
        }
    };

    /**
     * Paints straight segments into the mask as the finger moves: hitTest stores the start, onDrag
     * the end, and drawWithMatrix draws the segment and makes its end the next start. Its strokes
     * are opaque in the mask, which getXferMode pairs with SRC_IN.
     */
    class FreeLineTool extends CutTool {

        float startX;
        float startY;
        float endX;
        float endY;
        /**
         * Set when a new end point arrives; this initializer runs after initPaints, which the base
         * constructor calls.
         */
        boolean drawPending = true;
        float strokeRadius;
        
        FreeLineTool(Canvas canvas) {
            super(canvas);
            // With the SRC mode from initPaints, the transparent fill replaces every mask pixel,
            // leaving an empty mask; the paint then goes back to the opaque stroke colour.
            this.paint.setColor(0x00ffffff);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            paint.setColor(0xff00deff);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        void initPaints() {
            this.paint = new Paint();
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            this.paint.setColor(0xff00deff);
            // Reads the outer strokeWidth; drawWithMatrix later sets the width again from
            // strokeRadius.
            paint.setStrokeWidth(strokeWidth/2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setDither(true);
            paint.setAntiAlias(true);
        }

        @Override
        boolean onDrag(MotionEvent e, float x, float y, float scale) {
            this.endX = x;
            this.endY = y;
            // Dividing by the view scale keeps the on-screen width at twice strokeWidth at any
            // zoom: with strokeWidth 90 and view scale 2, strokeRadius is 45 and the line is 90
            // image pixels wide.
            this.strokeRadius = strokeWidth / scale;
            this.needsRedraw = true;
            this.drawPending = true;
            
            // The cursor takes the event's raw view coordinates, not image coordinates.
            stickerView.setCursorPosition((int)e.getX(), (int)e.getY());
            
            return false;
        }
        
        @Override
        public void setBrushType(BrushType brushType) {
            DrawLayer.this.brushType = brushType;
            
            // Under the SRC mode the eraser's transparent colour replaces mask pixels instead of
            // blending, so erased strokes clear the mask.
            if (brushType == BrushType.BRUSH_FILL) {
                paint.setColor(0xff00deff);
            } else if (brushType == BrushType.BRUSH_ERASER) {
                paint.setColor(0x00ffffff);
            }
        }

        @Override
        boolean hitTest(float x, float y, float scale) {
            // Refusing the touch while locked leaves touchHit false, so moves pan the view
            // instead.
            if (editLocked) {
                return false;
            }
            this.startX = x;
            this.startY = y;
            return true;
        }

        @Override
        boolean endDrag(float x, float y, float scale) {
            this.drawPending = false;
            return false;
        }

        @Override
        public void drawWithMatrix(Matrix matrix) {
            // One pending segment is drawn per pass; if the end point is replaced before a draw,
            // the line runs straight from the old start to the newest end.
            if (drawPending) {
                this.paint.setStrokeWidth(strokeRadius*2f);
                this.canvas.drawLine(startX, startY, endX, endY, this.paint);
                startX = endX;
                startY = endY;
                // Sets the outer layer's dirty flag.
                dirty = true;
                drawPending = false;
            }
        }

        @Override
        public PorterDuff.Mode getXferMode() {
            return PorterDuff.Mode.SRC_IN;
        }

        @Override
        public void setStrokeWidth(int strokeWidth) {
            super.setStrokeWidth(strokeWidth);            
            this.paint.setStrokeWidth(strokeWidth);
            
        }
        
    }; // FreeLineTool
        
}
