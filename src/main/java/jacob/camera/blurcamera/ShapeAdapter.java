/*
 * Grid adapter that shows count shapes, each drawn by a ShapeView inside a white square cell of
 * side size/3.15 pixels. Position p draws shape start+p+1, while getItem returns start+p. A fresh
 * cell is inflated for each request, and convertView is not used.
 */
package jacob.camera.blurcamera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

public class ShapeAdapter extends BaseAdapter {

	Context context;
	int size, start,rows;
	/**
	 * The constructor always overwrites this starting value with its own argument.
	 */
	public int count=25;
	
	public ShapeAdapter(Context context, int size, int start, int count,int rows){
		this.context=context;
		this.size=size;
		this.start=start;
		this.count=count;		
		this.rows=rows;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.shape_layout, null);

		RelativeLayout container = v.findViewById(R.id.shapeImageContainer);

		ShapeView shapeView = new ShapeView(context);
		// With size 315, the cell and the shape view are both 100 px square, and the shape is
		// drawn 78.75 px wide and centred.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int)(size/3.15F), (int)(size/3.15F));

		shapeView.setShape(start+position+1,size/4F,(int)(size/3.15F));
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		shapeView.setLayoutParams(rlp);

		container.addView(shapeView);
		
		v.setLayoutParams(new AbsListView.LayoutParams((int)(size/3.15F), (int)(size/3.15F)));
		v.setBackgroundColor(Color.WHITE);
		return v;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return start+position;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id, 0.
		return 0;
	}
}
