/*
 * Draws one outline shape from PathFactory in grey with round joins and caps, centred in a square
 * of vsize pixels. The path is scaled by size/500, so 500 path units become size pixels.
 */
package jacob.camera.blurcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

public class ShapeView extends ImageView{
	
	PathFactory factory=new PathFactory();
	Paint paint=new Paint();
	Path path;
	int index;
	public ShapeView(Context context){
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(1F);
		paint.setColor(Color.argb(255,110,110,110));
	}
	
	public void setShape(int index, float size,int vsize){
		this.index=index;
		// Only the first call builds the path; later calls update index but keep the first shape.
		if (path==null){
			path=factory.create(index);
			Matrix matrix=new Matrix();
			matrix.postScale(size/500F,size/500F);
			// Centres the shape: with size 100 and vsize 127, each axis shifts by 13.5 px.
			matrix.postTranslate((vsize-size)/2F, (vsize-size)/2F);
			path.transform(matrix);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		if (path!=null){
			canvas.drawPath(path, paint);	
		}
	}

}
