/*
 * Builds a crop widget from an inflated layout that holds a gesture crop image view and an
 * overlay. It applies the same styled attributes to both views and links them in both directions:
 * aspect ratio changes go to the overlay, and crop rectangle changes go back to the image. It then
 * uses reflection to replace the image view's rotation detector with one that tracks the pinch
 * midpoint, shows the crop grid while the fingers are down, and snaps the angle to a multiple of
 * 90 degrees when the gesture ends.
 */
package nortadex.com.frame.albums.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.yalantis.ucrop.callback.CropBoundsChangeListener;
import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.util.RotationGestureDetector;
import com.yalantis.ucrop.view.GestureCropImageView;

import java.lang.reflect.Field;

import nortadex.com.frame.R;

public class CustomUCropView extends FrameLayout {
    
    private static final String TAG = CustomUCropView.class.getCanonicalName();
    
    private final CustomOverlayView mViewOverlay;
    private final CustomGestureCropImageView mGestureCropImageView;

    public CustomUCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomUCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The child lookups below depend on this layout having been attached to this frame.
        LayoutInflater.from(context).inflate(R.layout.custom_ucrop_view, this, true);
        mGestureCropImageView = findViewById(R.id.image_view_crop);
        mViewOverlay = findViewById(R.id.view_overlay);
        // A single attribute set styles both children, and it is recycled only after both have
        // read it.
        TypedArray a = context.obtainStyledAttributes(attrs, com.yalantis.ucrop.R.styleable.ucrop_UCropView);
        mViewOverlay.processStyledAttributes(a);
        mGestureCropImageView.processStyledAttributes(a);
        a.recycle();
        // Overriding these listeners to drive cropping behavior
        mGestureCropImageView.setCropBoundsChangeListener(new CropBoundsChangeListener() {
            @Override
            public void onCropAspectRatioChanged(float cropRatio) {
                mViewOverlay.setTargetAspectRatio(cropRatio);
            }
        });

        // Together with the listener above, this keeps the image crop bounds and the overlay
        // rectangle in step in both directions.
        mViewOverlay.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                mGestureCropImageView.setCropRect(cropRect);
            }
        });
        // This runs after the listeners are set, so if the injection fails, rotation is turned off
        // but cropping still works.
        dirtyInjectSnappingRotationListener(mGestureCropImageView);
    }

    /**
     * Installs the snapping detector in place of the superclass's rotation detector. If the field
     * cannot be found or set, rotation is disabled rather than left using the unsnapped detector.
     */
    private void dirtyInjectSnappingRotationListener(CustomGestureCropImageView cropView) {
        // Define listener that snaps the rotations
        SnappingRotateListener listener = new SnappingRotateListener(cropView, 90);

        RotationGestureDetector snappingDetector = new SnappingRotationGestureDetector(listener, mViewOverlay);

        // Use reflection to inject a custom gesture/rotate detection logic
        try {
            // getSuperclass is taken from the runtime class, so the lookup reaches
            // GestureCropImageView only when cropView is exactly a CustomGestureCropImageView.
            Class<?> klass = cropView.getClass().getSuperclass(); // Should be GestureCropImageView
            Field field = klass.getDeclaredField("mRotateDetector");
            field.setAccessible(true);
            // The superclass's touch handling then sends rotation gestures to the snapping
            // detector.
            field.set(cropView, snappingDetector);
        } catch (NoSuchFieldException ex) {
            Log.e(TAG, "Error injecting snapping listener - " + ex);
            Log.e(TAG, "Class of cropview: " + cropView.getClass().getCanonicalName());
            cropView.setRotateEnabled(false);
        } catch (IllegalAccessException ex) {
            Log.e(TAG, "Error injecting snapping listener - " + ex);
            cropView.setRotateEnabled(false);
        }
    }

    public CustomGestureCropImageView getCropImageView() {
        return mGestureCropImageView;
    }

    public CustomOverlayView getOverlayView() {
        return mViewOverlay;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false lets children show their pressed state immediately.
        return false;
    }

    /**
     * Applies each rotation step around the current pinch midpoint and snaps to the nearest
     * multiple of the increment when asked.
     */
    private static class SnappingRotateListener extends RotationGestureDetector.SimpleOnRotationGestureListener {
        private int allowableRotationIncrement;
        private GestureCropImageView cropView;

        // Midpoint of pinch
        private float mMidPntX, mMidPntY;

        // Setters to set pivot for rotation
        void setX(float x) {
            mMidPntX = x;
        }

        void setY(float y) {
            mMidPntY = y;
        }

        // Rotates to the nearest multiple of the allowed increment
        private void snap() {
            float curAngle = cropView.getCurrentAngle();
            // Negative angles are moved into the 0 to 360 range so that the remainder below is not
            // negative. For example, -100 becomes 260.
            curAngle = (curAngle < 0.0f) ? 360.0f + curAngle: curAngle;
            int snappingTargetAngle = allowableRotationIncrement;
            float partialAngle = curAngle % snappingTargetAngle;
            // The half increment uses integer division, so it is 45 for 90. A remainder of 80 is
            // above 45, so the view rotates +10 and 260 becomes 270. A remainder of 30 gives -30,
            // which goes back to 0.
            float targetAngle = (partialAngle > snappingTargetAngle/2) ? snappingTargetAngle - partialAngle : -partialAngle;
            // The snap pivots on the view's centre, while live rotation pivots on the pinch
            // midpoint.
            cropView.postRotate(targetAngle, cropView.getMeasuredWidth()/2, cropView.getMeasuredHeight()/2);
        }

        private SnappingRotateListener(){}

        SnappingRotateListener(GestureCropImageView cropImageView, int rotationIncrement) {
            allowableRotationIncrement = rotationIncrement;
            cropView=cropImageView;
        }

        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            float angle = rotationDetector.getAngle();
            // The detector's angle is the step since the previous event, so each step is added to
            // the rotation already applied.
            cropView.postRotate(angle, mMidPntX, mMidPntY);
            return true;
        }

    }

    /**
     * Wraps the library rotation detector so each touch event also updates the crop grid and the
     * listener's pivot, and so lifting the last finger triggers a snap.
     */
    private static class SnappingRotationGestureDetector extends RotationGestureDetector {
        // Cached reference of our gesture listener, needed for passing MidPnt on onToutchEvent
        SnappingRotateListener listener;
        CustomOverlayView customOverlayView;

        public SnappingRotationGestureDetector(SnappingRotateListener listener, CustomOverlayView customOverlayView) {
            super(listener);
            this.listener = listener;
            this.customOverlayView=customOverlayView;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The grid is shown on every event, including single-finger ones, and is hidden again
            // only on ACTION_UP.
            customOverlayView.setShowCropGrid(true);
            customOverlayView.invalidate();
            customOverlayView.forceLayout();

            // Set midpoint values every time touch event captured
            if(event.getPointerCount() >1) {
                float sumX = event.getX(0) + event.getX(1);
                float sumY = event.getY(0) + event.getY(1);
                listener.setX(sumX / 2.0f);
                listener.setY(sumY / 2.0f);
            }
            // If finger lifted, perform snap
            if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                listener.snap();
                customOverlayView.setShowCropGrid(false);
                customOverlayView.invalidate();
                customOverlayView.forceLayout();
            }
            // The superclass still computes the rotation angle from every event.
            return super.onTouchEvent(event);
        }
    }
}
