/*
 * Produces image bytes paired with a MIME type, either from a fixed set of bundled raw resources
 * looked up by file name or as a small thumbnail of an image file. Thumbnails are made in two
 * stages. The file is first decoded at a power-of-two subsample so a large image never loads at
 * full size, then the result is scaled so its longer side is 70 pixels and re-encoded. Both public
 * methods return null instead of throwing for unknown names, unsupported extensions or any
 * failure.
 */
package app.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import app.model.NamedBytes;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import pt.zallavia.android.file.manager.R;

public class ImageUtils
{
  // function used to decode an image file in order to create a thumbnail, avoiding memory problems
  private static Bitmap decodeSampledBitmap(File file)
  {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass reads only the dimensions. The stream is consumed, so a second one is
      // opened for the real decode. Each is closed after its pass.
      options.inJustDecodeBounds = true;
      try (FileInputStream in = new FileInputStream(file)) {
        BitmapFactory.decodeStream(in, null, options);
      }
  
      // The sample size doubles while halving again would keep both sides at least 70. For a
      // 1000x800 image, the test at 1, 2 and 4 gives 500x400, 250x200 and 125x100, all at least
      // 70, so it doubles to 8. At 8 it gives 62x50 and stops, decoding about 125x100.
      int sampleSize = 1, width = options.outWidth, height = options.outHeight;
      
      while (width / sampleSize / 2 >= 70 && height / sampleSize / 2 >= 70) sampleSize *= 2;
  
      BitmapFactory.Options options2 = new BitmapFactory.Options();
      options2.inSampleSize = sampleSize;
      
      try (FileInputStream in = new FileInputStream(file)) {
        return BitmapFactory.decodeStream(in, null, options2);
      }
    } catch (Exception e) {
      return null;
    }
  }
  
  public static NamedBytes loadRawResource(String resource, Context context)
  {
    try {
      String lowerFile = resource.toLowerCase();
      BufferedInputStream in = null;
      
      // Names are compared in lower case, so "Folder.GIF" also matches. Any name outside this set
      // returns null.
      if (lowerFile.equals("header3.png"))
        in = new BufferedInputStream(context.getResources().openRawResource(R.raw.header3));
      else if (lowerFile.equals("arrow.gif"))
        in = new BufferedInputStream(context.getResources().openRawResource(R.raw.arrow));
      else if (lowerFile.equals("addressbar.png"))
        in = new BufferedInputStream(context.getResources().openRawResource(R.raw.addressbar));
      else if (lowerFile.equals("sorta.gif"))
        in = new BufferedInputStream(context.getResources().openRawResource(R.raw.sorta));
      else if (lowerFile.equals("sortd.gif"))
        in = new BufferedInputStream(context.getResources().openRawResource(R.raw.sortd));
      else if (lowerFile.equals("remove.png"))
          in = new BufferedInputStream(context.getResources().openRawResource(R.raw.remove));
      else if (lowerFile.equals("file.gif"))
        in = new BufferedInputStream(context.getResources().openRawResource(R.raw.file));
      else if (lowerFile.equals("folder.gif"))
        in = new BufferedInputStream(context.getResources().openRawResource(R.raw.folder));
      else if (lowerFile.equals("smallfile.gif"))
          in = new BufferedInputStream(context.getResources().openRawResource(R.raw.smallfile));
        else if (lowerFile.equals("smallfolder.gif"))
          in = new BufferedInputStream(context.getResources().openRawResource(R.raw.smallfolder));
      else if (lowerFile.equals("details.gif"))
        in = new BufferedInputStream(context.getResources().openRawResource(R.raw.details));
      else if (lowerFile.equals("thumbs.gif"))
          in = new BufferedInputStream(context.getResources().openRawResource(R.raw.thumbs));
      else if (lowerFile.equals("favicon.ico"))
        in = new BufferedInputStream(context.getResources().openRawResource(R.raw.favicon));

      if (in == null) return null;
      
      // The buffer is sized from available() and filled by one read call.
      int len = in.available();
      byte[] rsrc = new byte[len];

      in.read(rsrc, 0, len);
      in.close();

      String extension = "";
      int dotPos = lowerFile.lastIndexOf(".");

      // dotPos > 0 ignores a name whose only dot is its first character. The content type comes
      // from the requested name's extension, not from the resource data.
      if (dotPos > 0) extension = lowerFile.substring(dotPos + 1);
      
      if (extension == null || extension.length() <= 0) return null;
      
      extension = extension.toLowerCase();
      String contType = "";
      
      if (extension.equals("gif"))
        contType = "image/gif";
      else if (extension.equals("png"))
        contType = "image/png";
      else if (extension.equals("ico"))
        contType = "image/x-icon";
      
      if (contType.length() > 0)
        return new NamedBytes(contType, rsrc);
      
      return null;
    } catch (Exception e) {
      return null;
    }
  }
  
  public static NamedBytes createThumbnail(String imagePath)
  {
    try {
      // A file that can't be decoded gives a null bitmap, and the NullPointerException from
      // getWidth falls to the catch, which returns null.
      Bitmap bitmap = decodeSampledBitmap(new File(imagePath));
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      float scaleWidth = 1;
      float scaleHeight = 1;
      
      if (width > 70 || height > 70) {
        // The ratio is 70 over the longer side. A 125x100 decode gives 7000/125/100 = 0.56, which
        // scales it to 70x56. Images within 70x70 keep scale 1 and are never enlarged.
        float ratio = (float)7000 / (float) (width > height ? width : height) / (float)100;
        
        scaleWidth = scaleHeight = ratio; 
      }

      Matrix matrix = new Matrix();
      matrix.postScale(scaleWidth, scaleHeight);

      Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
      ByteArrayOutputStream blob = new ByteArrayOutputStream();
      int dotPos = imagePath.lastIndexOf(".");
      String extension = "";
      
      if (dotPos >= 0) extension = imagePath.substring(dotPos + 1).toLowerCase();
      
      String contType = "";
      
      if (extension.length() > 0) {
        // Output format follows the source extension: JPEG stays JPEG, GIF and PNG become PNG, and
        // BMP becomes JPEG. The quality of 80 only affects JPEG, since PNG is lossless. Any other
        // extension yields null.
        if (extension.equals("jpg") || extension.equals("jpeg")) {
          resizedBitmap.compress(CompressFormat.JPEG, 80, blob);  
          contType = "image/jpeg";
        }
        else if (extension.equals("gif")) {
          resizedBitmap.compress(CompressFormat.PNG, 80, blob);
          contType = "image/png";
        }
        else if (extension.equals("png")) {
          resizedBitmap.compress(CompressFormat.PNG, 80, blob);
          contType = "image/png";
        }
        else if (extension.equals("bmp")) { // we can not compress bmp with bmp!!...
            resizedBitmap.compress(CompressFormat.JPEG, 80, blob);
            contType = "image/jpeg";
        }
      }
      
      if (contType.length() > 0) {
        byte[] rsrc = blob.toByteArray();
        
        return new NamedBytes(contType, rsrc);
      }  
        
      return null;
    } catch (Exception e) {
      return null;
    }
  }
  
}
