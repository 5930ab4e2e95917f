package nortadex.com.frame.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.model.functional.guava.Optional;

import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Collects camera image loading and processing stuff like images resolution and rotation definition.
 */
public final class CameraImagesHelper {

    /**
     * Passed as inSampleSize, a value of 1 decodes the image at its full pixel size.
     */
    public static final int NO_BITMAP_SCALING = 1;

    /**
     * Pixel-width limits that split images into the ImageResolution bands.
     */
    private static final int VERY_LOW_RESOLUTION_WIDTH_THRESHOLD = 400;
    private static final int LOW_RESOLUTION_WIDTH_THRESHOLD = 800;
    private static final int HIGH_RESOLUTION_WIDTH_THRESHOLD = 5000;

    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";


    private CameraImagesHelper() {
        // Throwing here blocks creating an instance, even through reflection.
        throw new AssertionError("No instances");
    }


    /**
     * Reports a bitmap instance to loaded from passed image.
     * <p>
     * Don't forget to free resources once you finished working with loaded bitmap instance.
     *
     * @param imageFile       image to load bitmap for
     * @param bitmapDownScale bitmap down scale ratio. Pass 1 if you don't want downscale.
     */
    public static Observable<Bitmap> loadBitmapFromFile(final File imageFile, final int bitmapDownScale) {
        // Nothing is decoded until subscription; each subscriber gets its own decode on an io
        // thread, and the bitmap is delivered on the main thread.
        return Observable.<Bitmap>create(subscriber -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // Sample size shrinks each dimension by that factor: 2 on a 4000x3000 photo yields
            // about 2000x1500.
            options.inSampleSize = bitmapDownScale;
            options.inPurgeable = true;

            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

            subscriber.onNext(bitmap);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports saved image file that was saved from passed bitmap.
     */
    public static Observable<File> saveBitmap(final Bitmap bitmapToSave) {
        return Observable.<File>create(subscriber -> {
            // A null bitmap is reported as an error instead of reaching compress.
            if (bitmapToSave == null) {
                subscriber.onError(new Exception("You have to pass NOT NULL bitmap to save."));
                return;
            }

            try {
                File imageFile = createImageFile();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));

                // JPEG at quality 100 gives the least compression loss, and the file comes from
                // createImageFile, so it lands in the album folder.
                bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.close();

                subscriber.onNext(imageFile);
                subscriber.onCompleted();

            } catch (IOException error) {
                // This also covers a missing album folder, which createImageFile reports as an
                // IOException.
                subscriber.onError(new Exception("Error occurred while saving profile picture. Caused by ", error));
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * @return image file with generated name and that is place in special app album folder.
     */
    public static File createImageFile() throws IOException {
        // The name prefix is IMG_ plus a yyyyMMdd_HHmmss timestamp and an underscore;
        // createTempFile then adds its own unique digits and .jpg, so two photos taken in the same
        // second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";

        Optional<File> albumFolder = AlbumStorageDirFactory.getAlbumFolder();

        if (albumFolder.isPresent()) {
            return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumFolder.get());
        } else {
            throw new IOException("Could not get album folder where to store images");
        }
    }

    /**
     * Produces a new JPEG file whose pixels are turned upright according to the source file's EXIF
     * orientation. The source file is not overwritten, and the new file is delivered on the main
     * thread.
     */
    public static Observable<File> rotateCapturedImageIfRequired(final File imageFileToAnalyse) {

        // loadBitmapFromFile delivers on the main thread, so the EXIF read and the rotation are
        // moved back to an io thread.
        return loadBitmapFromFile(imageFileToAnalyse, NO_BITMAP_SCALING)
                .observeOn(Schedulers.io())
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap originalBitmap) {
                        if (imageFileToAnalyse == null) {
                            throw new RuntimeException("You have to pass NOT NULL image file to analyse.");
                        }

                        try {
                            ExifInterface exif = new ExifInterface(imageFileToAnalyse.getAbsolutePath());
                            // Images without an orientation tag read as ORIENTATION_UNDEFINED
                            // through the default argument.
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                            // Every defined value goes through rotateImage, including normal and
                            // mirrored ones, which toRotationAngle maps to 0.
                            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                                // rotate image to fix correct orientation
                                return rotateImage(originalBitmap, toRotationAngle(orientation));
                            }

                        } catch (IOException e) {
                            // Wrapping the error in a RuntimeException lets the map operator turn
                            // it into onError for the subscriber.
                            throw new RuntimeException(e);
                        }

                        // With no orientation the decoded bitmap is kept as is, but it is still
                        // saved to a new file in the next step.
                        return originalBitmap;
                    }
                }).flatMap(new Func1<Bitmap, Observable<File>>() {
                    @Override
                    public Observable<File> call(Bitmap rotatedBitmap) {
                        return saveBitmap(rotatedBitmap);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Draws the whole bitmap through a rotation matrix into a new bitmap, with filtering on so
     * rotated pixels are smoothed; at 90 degrees a 4000x3000 bitmap becomes 3000x4000.
     */
    private static Bitmap rotateImage(Bitmap capturedImage, float rotationAngle) {
        Matrix matrix = new Matrix();

        matrix.postRotate(rotationAngle);

        return Bitmap.createBitmap(capturedImage, 0, 0, capturedImage.getWidth(),
                capturedImage.getHeight(), matrix, true);
    }


    /**
     * Loads and resize bitmap from passed image file using Glide instance.
     *
     * @param imageFileToResize image to resize
     * @param width             desired width of result bitmap
     * @param height            desired height of result bitmap
     */
    public static Observable<Bitmap> resizeBitmap(final File imageFileToResize, final int width, final int height) {
        // Glide decodes and scales the file and reports back through the SimpleTarget callbacks.
        // centerCrop scales the image to cover the width x height box and trims the overflow.
        return Observable.<Bitmap>create(subscriber -> {
            Context context = FrameApplication.getInstance();

            Glide.with(context)
                    .load(imageFileToResize)
                    .asBitmap()
                    .override(width, height)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> ignored) {
                            subscriber.onNext(bitmap);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // The Glide exception is not passed on; subscribers only see this
                            // generic message.
                            subscriber.onError(new Exception("Could not resize image. Reason undefined."));
                        }
                    });
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps the three pure rotation tags to degrees for Matrix.postRotate; ROTATE_270 becomes -90,
     * the same turn as 270. Flip, transpose, NORMAL and any other tag give 0.
     */
    private static float toRotationAngle(int imageOrientation) {
        switch (imageOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;

            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;

            case ExifInterface.ORIENTATION_ROTATE_270:
                return -90;

            default:
                return 0;
        }
    }


    /**
     * inJustDecodeBounds makes decodeFile read only the image size, with no pixel memory. Only
     * outWidth picks the band: a 3264-pixel-wide photo gives NORMAL, while a decode failure leaves
     * outWidth at -1, which falls in VeryLow. The file is carried into a new result object.
     */
    public static Single<CameraImagesHelper.ImageProcessingResult> updateImageResolution(CameraImagesHelper.ImageProcessingResult inputImageInfo) {
        return Single.fromCallable(() -> {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(inputImageInfo.getImageFilePath(), options);

            CameraImagesHelper.ImageResolution imageResolution = CameraImagesHelper.ImageResolution.fromBitmapWidth(options.outWidth);

            return new CameraImagesHelper.ImageProcessingResult(inputImageInfo.getImageFile(), imageResolution);

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Bands of bitmap width in pixels; both ends of each band are inclusive, and neighbouring
     * bands meet at the thresholds.
     */
    public enum ImageResolution {
        VeryLow(Integer.MIN_VALUE, VERY_LOW_RESOLUTION_WIDTH_THRESHOLD),
        Low(VERY_LOW_RESOLUTION_WIDTH_THRESHOLD, LOW_RESOLUTION_WIDTH_THRESHOLD),
        NORMAL(LOW_RESOLUTION_WIDTH_THRESHOLD, HIGH_RESOLUTION_WIDTH_THRESHOLD),
        High(HIGH_RESOLUTION_WIDTH_THRESHOLD, Integer.MAX_VALUE);

        private final int bitmapWidthFloor;
        private final int bitmapWidthRoof;

        ImageResolution(int floor, int roof) {
            bitmapWidthFloor = floor;
            bitmapWidthRoof = roof;
        }


        private boolean isHitInRange(int bitmapWidth) {
            return bitmapWidth >= bitmapWidthFloor && bitmapWidth <= bitmapWidthRoof;
        }

        /**
         * values() runs in declaration order and the first match wins, so a shared boundary goes
         * to the lower band: 400 is VeryLow, 800 is Low, 5000 is NORMAL and 5001 is High.
         */
        public static ImageResolution fromBitmapWidth(int bitmapWidth) {

            for (ImageResolution resolution : values()) {
                if (resolution.isHitInRange(bitmapWidth)) {
                    return resolution;
                }
            }

            return ImageResolution.VeryLow;
        }
    }


    /**
     * Immutable pair of an image file and its width band; updateImageResolution returns a new
     * instance instead of changing an existing one.
     */
    public static class ImageProcessingResult {
        private final File imageFile;
        private final ImageResolution imageResolution;


        /**
         * Without a measured width the band defaults to NORMAL, so isNormalResolution reports true
         * until updateImageResolution replaces the object.
         */
        public ImageProcessingResult(File imageFile) {
            this(imageFile, ImageResolution.NORMAL);
        }

        public ImageProcessingResult(File imageFile, ImageResolution imageResolution) {
            this.imageFile = imageFile;
            this.imageResolution = imageResolution;
        }


        public boolean isNormalResolution() {
            return imageResolution != null && imageResolution == ImageResolution.NORMAL;
        }

        public File getImageFile() {
            return imageFile;
        }

        public String getImageFilePath() {
            return imageFile.getAbsolutePath();
        }

        public ImageResolution getImageResolution() {
            return imageResolution;
        }

        @Override
        public String toString() {
            return "ImageProcessingResult{" +
                    "imageFile=" + imageFile +
                    ", imageResolution=" + imageResolution +
                    '}';
        }
    }
}
