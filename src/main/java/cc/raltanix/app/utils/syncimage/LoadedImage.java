/*
 * Pairs a loaded Bitmap with the path it was saved to; the public one-argument constructor leaves
 * the path null.
 */
package cc.raltanix.app.utils.syncimage;

import android.graphics.Bitmap;

public class LoadedImage{  
	/**已加载的bitmap */
	Bitmap mBitmap;
	/**保存图片的路径*/
    String picPath;  
      
    /**
     * Package-private, so only this package can set a path.
     */
    LoadedImage(Bitmap bitmap, String path) {  
        mBitmap = bitmap;  
        picPath = path;
    }  
  
    public LoadedImage(Bitmap bitmap) {  
    	mBitmap = bitmap;  
	}
    
    public Bitmap getBitmap() {  
        return mBitmap;  
    }
    
    public String getPicPath() {  
    	return picPath;
    }
}
