/*
 * Image view that draws its own bitmap through a public transform matrix and owns the bitmaps it
 * holds, so replacing or releasing a bitmap recycles the old one. After release, drawing stops
 * because the bitmap and the matrix are both null.
 */
package jacob.camera.blurcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

public class BitmapView extends ImageView{

	public Bitmap bitmap, previousBitmap;
	
    public Matrix matrix = new Matrix();
    
    public BitmapView(Context context) {
        super(context);
        // Turns drawing back on so that onDraw is called for this view.
        this.setWillNotDraw(false);
    }
    
    public void release(){
    	if (bitmap!=null){
    		bitmap.recycle();
    		bitmap=null;
    	}   	
    	if (previousBitmap!=null){
    		previousBitmap.recycle();
    		previousBitmap=null;
    	}
    	matrix=null;
    }
       	    
    @Override
    protected void onDraw(Canvas canvas) {
    	if (bitmap!=null){
        	if (matrix!=null){
            	canvas.drawBitmap(bitmap, matrix, null);
        	}
    	}
    }
    
    /**
     * The old bitmap is recycled before the new one is stored, so callers must stop using it;
     * previousBitmap is left as it is.
     */
    public void setBitmap(Bitmap bitmap){
    	if (this.bitmap!=null){
    		this.bitmap.recycle();
    		this.bitmap=null;
    	}
    	this.bitmap=bitmap;
    }
}
