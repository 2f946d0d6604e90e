package com.torrazo.unipaas.gui.low;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Build;

import com.prirara.java.elemnts.Point2;
import com.prirara.java.elemnts.PathList;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.controls.BitmapHolder;
import com.torrazo.controls.LruTable;
import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.ImageStyle;
import com.torrazo.util.AppLogger;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils
{
    static Rect decodeBounds = new Rect();
    private static Point2 maxSize = new Point2(2048, 2048);
    
    /**
     * Converts using the application's display density, rounding to the nearest pixel; for example
     * 10 dp at density 1.5 gives 15 px.
     */
    public static int dpToPx(int dps)
    {
        Context ctx = CoreApplication.getInstance().getApplicationContext();
        return Math.round(dps
                * (ctx.getResources().getDisplayMetrics().density));
    }

   

    /**
     * Create a value for {@code BitmapFactory.inSampleSize}
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight)
    {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        if (height > reqHeight || width > reqWidth)
        {
            final float heightRatio = (float) height / (float) reqHeight;
            final float widthRatio = (float) width / (float) reqWidth;

            // Choose the smallest ratios, so the sampled size could be larger (
            // not smaller than) than the requested size
            inSampleSize = Math.round(heightRatio < widthRatio ? heightRatio
                    : widthRatio);

            // A ratio that rounds to 1 would leave an image at or over the bitmap size limit at
            // full size. For example, 2048x1500 with a request of 1600x1600 gives a ratio of 1.28,
            // which rounds to 1 and is bumped to 2.
            if (inSampleSize == 1 && (width >= getMaxSize().getX() || height >= getMaxSize().getY()))
            {
                inSampleSize = inSampleSize + 1;
            }
        }
        return inSampleSize;

    }

    /**
     * Split the original drawable into tiles
     * @return index of the last tile
     */
    static public int splitIntoTiles(PathList items, BitmapDrawable drawable)
    {
        int ii;
        int ltiles = drawable.getBitmap().getWidth() / items.cursor.getX();
        for (ii = 0; ii < ltiles; ii++)
        {
            Bitmap bmpdrawable = Bitmap.createBitmap(drawable.getBitmap(),
                    ii * items.cursor.getX(), 0, items.cursor.getX(),
                    items.cursor.getY());
            BitmapDrawable drw = new BitmapDrawable(bmpdrawable);
            drw.setTargetDensity(bmpdrawable.getDensity());
            items.add(drw);
        }
        return ii - 1;
    }
    /**
     * Recycles the input bitmap, so callers must use only the returned one.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return bmRotated;
    }
    /**
     * Only the 90, 180 and 270 orientations rotate the bitmap. Flips, normal and undefined
     * orientations return the input unchanged, and so does a failure to read the EXIF data.
     */
    private static Bitmap applyExifOrientation(Bitmap bmp, String imagePath)
    {
        Bitmap bmRotated = bmp;
        ExifInterface exif = null;
        try
        {
            exif = new ExifInterface(imagePath);
        } catch (IOException e)
        {

            e.printStackTrace();
            return bmRotated;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation)
        {
        case ExifInterface.ORIENTATION_ROTATE_90:
            bmRotated = rotateBitmap(bmp, 90);
            bmp.recycle();
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            bmRotated = rotateBitmap(bmp, 180);
            bmp.recycle();
            break;

        case ExifInterface.ORIENTATION_ROTATE_270:
            bmRotated = rotateBitmap(bmp, 270);
            bmp.recycle();
            break;
        }
        return bmRotated;
    }

    /**
     * Create a DC with white RGB background and transferred the image to it.
     * first created bitmap of size {@code bmpSize}, and then sets the
     * {@code image} into it.
     * 
     * @param image
     *            its content to copy to the new DC
     * @param bmpSize
     *            size of the created bitmap
     * @return bitmap drawable of the bitmap
     */
    public static BitmapDrawable renderWithWhiteBackground(BitmapDrawable image, Point2 bmpSize) {
        // RGB_565 has no alpha, so transparent pixels show the white fill. The image is drawn
        // unscaled at the top-left and clipped to bmpSize.
        Bitmap bmp = Bitmap.createBitmap(bmpSize.getX(), bmpSize.getY(), Bitmap.Config.RGB_565);

        if (bmp != null)
        {
            Canvas canvas = new Canvas(bmp);
            canvas.drawRGB(255, 255, 255);
            Paint paint = new Paint();
            canvas.drawBitmap(image.getBitmap(), 0, 0, paint);
        }
        else
        {
            return null;
        }
        BitmapDrawable drawableToSet = new BitmapDrawable(bmp);
        drawableToSet.setTargetDensity(bmp.getDensity());
        return drawableToSet;
    }

    /**
     * Decode a stream to a bitmap which is wrapped by a BitmapDrawable.
     * 
     * @param { InputStream stream }
     * @return { BitmapDrawable drawable }
     */
    public static BitmapDrawable decodeStream(InputStream stream)
    {
        Bitmap bmp = BitmapFactory.decodeStream(stream, null,
                new BitmapFactory.Options());
        BitmapDrawable drawable = new BitmapDrawable(CoreApplication
                .getInstance().getResources(), bmp);

        return drawable;
    }

    /**
     * Names starting with "@" come here, and this always returns null.
     */
    private static BitmapDrawable loadAtResource(String imageData, boolean byRef)
    {
        return null;
    }

    /*
     * Loads the picture from the given file
     */
    private static BitmapDrawable loadFileDrawable(String pictureFileName, boolean byRef,
            int desiredWidth, int desiredHeight, ImageStyle format)
    {
        InputStream stream = null;
        FileInputStream fileStream;
        BitmapDrawable drawable = null;
        FileDescriptor fd;
        Bitmap bmp = null;
        BitmapFactory.Options options;

        // The shared application buffer is zeroed before BitmapFactory uses it as scratch storage.
        ImageUtils.fillBytes(CoreApplication.getInstance().g_tempByteArray, (byte) 0);

        // The file name that might be given with leading or traling blank
        // characters.
        String fileName = pictureFileName.trim();

        if (StringUtils.isNullOrEmpty(fileName)) {
            return null;
        } else if (fileName.startsWith("@")) {
            drawable = loadAtResource(fileName, byRef);
        } else {
            try {
                File pictureFile = new File(fileName);
                fileStream = new FileInputStream(pictureFile);
                fd = fileStream.getFD();
                if (fd != null) {
                    // The requested size is clamped to the largest bitmap the canvas accepts.
                    Point2 dimSize = new Point2(Math.min(desiredWidth, ImageUtils.getMaxSize().getX()), Math.min(desiredHeight, ImageUtils.getMaxSize().getY()));
                    // first decode with inJustDecodeBounds=true to check dimensions
                    options = new BitmapFactory.Options();
                    options.inPurgeable = true;// allow pixels to be purged
                    options.inDither = false;// disable dithering
                    options.inInputShareable = true;
                    options.inTempStorage = CoreApplication.getInstance().g_tempByteArray;
                    // This pass fills only outWidth and outHeight, which the sample size and crop
                    // rect below need.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fd, decodeBounds, options);

                    // calculate the sample size
                    options.inSampleSize = calculateInSampleSize(options, dimSize.getX(), dimSize.getY());

                    // set to false to allow the decoding of the img
                    options.inJustDecodeBounds = false;

                    // copied and tiled styles decode only the needed region of the image
                    if(format == ImageStyle.CTRL_IMAGE_STYLE_COPIED || format ==  ImageStyle.CTRL_IMAGE_STYLE_TILED) {
                        try {
                            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(fileStream, true);
                            // The region starts at the origin and is decoded at full resolution,
                            // because decodeRegion gets no options and inSampleSize does not
                            // apply. The crop is the requested size capped at the image size.
                            Rect cropRect = new Rect(0, 0, Math.min(desiredWidth, options.outWidth), Math.min(desiredHeight, options.outHeight));
                            bmp = decoder.decodeRegion(cropRect, null);
                        } catch (IOException e) {
                            // catch - byte array is not an image file (file format) that BitmapRegionDecoder expects (e.g. bmp)
                            AppLogger.getInstance().logWarning("BMP images cannot be used in a wallpaper with style set to tiled or copied");
                            // The fallback decodes the whole image with the computed sample size
                            // instead of a region.
                            bmp = BitmapFactory.decodeFileDescriptor(fd, decodeBounds, options);
                        }
                        catch (Exception e) {
                            AppLogger.getInstance().logWarning("BitmapRegionDecoder.decodeRegion failed, loading bitmap with BitmapFactory.decodeFileDescriptor, TILED/COPIED mode disabled");
                            bmp = BitmapFactory.decodeFileDescriptor(fd, decodeBounds, options);
                        }
                    }
                    else {
                        bmp = BitmapFactory.decodeFileDescriptor(fd, decodeBounds, options);
                    }

                    // Rotation happens after decoding, so a sideways EXIF image swaps its width
                    // and height here.
                    bmp = applyExifOrientation(bmp, fileName);
                    drawable = new BitmapDrawable(bmp);
                    drawable.setTargetDensity(drawable.getBitmap().getDensity());
                fileStream.close();
                return drawable;
                }

                // This is reached only when no file descriptor is available; the plain stream
                // decode below is then used.
                stream = fileStream;

            } catch (Exception e)
            {
                EventHub.logWarning(String.format(
                        "%s\n%s", fileName,
                        CoreApplication.StackTraceToString(e.getStackTrace())));
            }
        }

        if (stream != null)
        {
            try
            {
                drawable = decodeStream(stream);
            } catch (Exception e)
            {
                if (fileName.endsWith("ICO"))
                {
                    try
                    {
                        stream.reset();
                    } catch (Exception ex2)
                    {
                    }
                } else
                    EventHub.logWarning(fileName
                            + "\n"
                            + CoreApplication.StackTraceToString(e
                                    .getStackTrace()));
            }
            try
            {
                stream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return drawable;
    }

    /*
     * Loads the image from cache if it exists, otherwise loads it from the file.
     */
    public static BitmapDrawable getCachedDrawable(String imageData, boolean byRef, int width, int height, ImageStyle format, boolean fitToParent)
    {
        // A zero dimension returns before the cache is touched, so nothing is stored.
        if (width == 0 || height == 0)
            return null;

        boolean reload = false;    
        
        BitmapDrawable bitmapDrawable = null;
        LruTable lruTable = LruTable.getInstance();

        // Keys are lower-cased, so paths that differ only in case share one cache entry.
        String bitmapKey = imageData.toLowerCase();
        BitmapHolder entry = lruTable.getEntry(bitmapKey);

        if (entry != null)
        {
            bitmapDrawable = entry.getDrawable();
       
            // take resizing of control in consideration to see if picture should be reloaded;
            // pictures taken by the camera are always reloaded
            if ((fitToParent && (entry.getAttributes().getX() != width || entry.getAttributes().getY() != height)) || 
                (format != entry.getFormat()) || (imageData.contains("/camera.jpg")) ) 
                reload = true;
        }
        // if image was previously displayed but was defferent from current one or
        // resizing was made need to take the newer image from path and not from some cache
        if (bitmapDrawable == null || reload) {
            // load the image from the file
            bitmapDrawable = loadFileDrawable(imageData, byRef, width, height, format);

            // Only successful loads replace the entry. A failed reload returns null and leaves the
            // old entry cached.
            if (bitmapDrawable != null)
            {
                entry = new BitmapHolder(bitmapDrawable,
                        new Point2(width, height), format);
                lruTable.putEntry(bitmapKey, entry);
            }
        }

        return bitmapDrawable;
    }
     public static Point2 getMaxSize() {
        // Returns the shared instance, so updateMaxSizeFromCanvas changes what every caller sees.
        return (maxSize);
     }
	private static TiffOutputDirectory getOrCreateDirectory(TiffOutputSet outputSet,
            TiffOutputDirectory dir)
    {
        // Directories are matched by type. This returns null if adding fails, and callers skip
        // such directories.
        TiffOutputDirectory newDir = outputSet.findDirectory(dir.type);
        if (newDir == null)
        {
            newDir = new TiffOutputDirectory(dir.type);
            try
            {
                outputSet.addDirectory(newDir);
            } catch (ImageWriteException e)
            {
                newDir = null;
            }
        }
        return newDir;
    }
     
     // before saving modified picture need to store existing exif data in order later to be able to combine it
     public static TiffOutputSet readExifOutputSet(File image, int defaultByteOrder)
             throws IOException, ImageReadException, ImageWriteException 
     {
         TiffOutputSet outputSet = null;
         JpegImageMetadata jpegMetadata = (JpegImageMetadata) Sanselan.getMetadata(image);
         TiffImageMetadata exif = null;
         if (null != jpegMetadata) 
         {
             exif = jpegMetadata.getExif();
             if (null != exif) 
             {
                 outputSet = exif.getOutputSet();
             }
         }
         
         // Never returns null. A file with no EXIF gets an empty set, using the file's byte order
         // when the EXIF block exists and defaultByteOrder otherwise.
         if (null == outputSet) 
             outputSet = new TiffOutputSet(exif != null
                 ? exif.contents.header.byteOrder
                 : defaultByteOrder);
         
         return outputSet;
     }
     
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void updateMaxSizeFromCanvas(Canvas canvas) {
        maxSize.setX(canvas.getMaximumBitmapWidth());
        maxSize.setY(canvas.getMaximumBitmapHeight());
     }

    /**
     * Fills the whole length of a given byte array with a given value.
     * The filled part is doubled on each step with the system's arraycopy method.
     * 
     * @param array byte[] data
     * @param value byte value
     */
    public static void fillBytes(byte[] array, byte value)
    {
        // For example, length 10 copies 1, 2 and 4 bytes, then the last 2. That is four arraycopy
        // calls instead of nine writes. An empty array is left untouched.
        int len = array.length;
        if(len > 0) 
            array[0] = value;

        for(int i = 1; i < len; i += i) {
            System.arraycopy(array, 0, array, i, ((len - i) < i) ? (len - i) : i);
        }
    }

    /**
     * Compress the image from the file {@code picFileName} and overrides it with the compressed new image
     * with size {@code width} X {@code height} and with quality {@code quality}
     * @param picFileName name of the picture to compress
     * @param width new width, 0 keeps the current width
     * @param height new height, 0 keeps the current height
     * @param quality JPEG quality
     * @return true on success
     */
    @SuppressWarnings("deprecation")
	public static boolean compressImageFile(String picFileName,
            int width,int height,int quality)
    {
        boolean ret = true;
        // Values above 95 are lowered; lower values pass through unchanged.
        if (quality > 95) {
            quality = 95;// quality is capped at 95
        }
        FileOutputStream fileOut = null;
		TiffOutputSet outputSet = null; 
        try
        {
            Bitmap bp = BitmapFactory.decodeFile(picFileName);
            File metadataFile = new File(picFileName);
            
            // read existing metadata that will need to be written to modified image
            // (73 is 'I', the Intel byte order mark)
            outputSet = readExifOutputSet(metadataFile, 73);
               
            bp = applyExifOrientation(bp, picFileName);

            // A width or height of 0 keeps the size of the rotated bitmap, not the stored
            // orientation.
            Bitmap bitmap = Bitmap.createScaledBitmap(bp, width == 0 ? bp.getWidth() : width, height == 0 ? bp.getHeight() : height,
                    false);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            
            File myFile = new File(picFileName);
        	fileOut = new FileOutputStream(myFile);
            os.writeTo(fileOut);
            fileOut.close();

            List<String> resetTagList = new ArrayList<String>();
            // The pixels are already rotated upright, so the old Orientation tag is dropped
            // instead of copied back; otherwise viewers would rotate the image twice.
            resetTagList.add("Orientation");
            writeExifAttributes(outputSet, myFile, resetTagList);
            bitmap.recycle();
            bp.recycle();
            Runtime.getRuntime().gc();
     

        } catch (Exception e)
        {
            AppLogger.getInstance().logException(e);
            ret = false;
        }catch(OutOfMemoryError e)
        {
        	AppLogger.getInstance().logError("ImageUtils:imageManipulate out of memory error occured");
        	ret = false;
			
        }
        return ret;
    }

    /**
     * Write the exif data in {@code outputSet} to the file {@code jpegImageFile}
     * @param outputSet
     *            exif data to write
     * @param jpegImageFile
     *            image file to update
     * @param exifKeepList names of fields that are removed from the file instead of being copied,
     *            other fields replace the values existing in the file
     * @return true on success
     */
    public static boolean writeExifAttributes(TiffOutputSet outputSet, File jpegImageFile, List exifKeepList){
        
        OutputStream os = null;
        File tempFile = null;
        // The temporary file sits next to the target, so renameTo stays within one directory.
        String filePathString = jpegImageFile.getAbsolutePath()+".tmp";

        try
        {
            // create new file with modified exif
            tempFile = new File(filePathString);

            // read the jpeg metadata with existing exif data and modify it with new data
            TiffOutputSet existingSet = readExifOutputSet(jpegImageFile,outputSet.byteOrder);
            // A mismatched byte order returns false before anything is written, and the target
            // file is left unchanged.
            if(outputSet.byteOrder != existingSet.byteOrder) {
                // in case the image has an uninitialized exif data we use
                // outputSet's value to determine its initial byte order
                return (false);
            }
             
             // Ensures the EXIF directory exists in the set that gets written.
             existingSet.getOrCreateExifDirectory();
            
            List dirs = outputSet.getDirectories();
            for (int ii = 0; ii < dirs.size(); ii++)
            {
                TiffOutputDirectory dir = (TiffOutputDirectory) dirs.get(ii);

                TiffOutputDirectory newDir = ImageUtils.getOrCreateDirectory(existingSet, dir);
                if (null == newDir)
                    continue;

                List fields = dir.getFields();
                for (int jj = 0; jj < fields.size(); jj++)
                {
                    TiffOutputField field = (TiffOutputField) fields.get(jj);
                    
                    if(exifKeepList !=null && exifKeepList.contains(field.tagInfo.name)) {
                    	// drop the field
                    	newDir.removeField(field.tagInfo);
                    }
                    else{
                    	// The old field is removed before the new one is added, so each tag
                    	// appears once with the value from outputSet.
                    	newDir.removeField(field.tagInfo);
                    	newDir.add(field);
                    }
                    
                }
            }

            // write the modified metadata to the jpeg image in the temp file
            os = new BufferedOutputStream(new FileOutputStream(tempFile));
            new ExifRewriter().updateExifMetadataLossless(jpegImageFile, os, existingSet);
            // close streams and rename temp file to original name
            os.close();
            // On success the temporary file no longer exists, so the finally block deletes it only
            // after a failure.
            if(tempFile.renameTo(jpegImageFile)){
                return true;
            }
        } 
        catch (ImageReadException e) 
        {
            e.printStackTrace();
        }
        catch (ImageWriteException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        finally {
            if (null != os)
                try {
                    os.close();
                } catch (IOException e) {}
            if (tempFile != null && tempFile.exists())
                tempFile.delete();
        }

        return false;
    }
}
