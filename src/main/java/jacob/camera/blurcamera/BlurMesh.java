/*
 * Builds a set of horizontal lines that span clip space and draws them as one triangle strip. The
 * constructor fills a direct buffer with two points per line. Upload needs a current GL context
 * and must run before draw, because draw uses the buffer and attribute 0 that upload sets up.
 */
package jacob.camera.blurcamera;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class BlurMesh{
	int stripCount=9;
	int[] bufferId=new int[1];
	FloatBuffer vertexBuffer;
	
	public BlurMesh(){
		vertexBuffer=ByteBuffer.allocateDirect(stripCount*4*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		
		for (int i=0;i<stripCount;i++){
			// Spreads i evenly over -1..1: with 9 lines, i=0 gives -1, i=4 gives 0 and i=8 gives
			// 1.
			float f=(i-(stripCount-1)/2.0F)/((stripCount-1)/2.0F);
			vertexBuffer.put(-1F);	
			vertexBuffer.put(f);
			vertexBuffer.put(1F);	
			vertexBuffer.put(f);
		}
		vertexBuffer.position(0);
	}
	
	@SuppressLint("NewApi")
	public void upload(){
		glGenBuffers(1,bufferId,0);
		glBindBuffer(GL_ARRAY_BUFFER, bufferId[0]);
		glBufferData(GL_ARRAY_BUFFER,vertexBuffer.capacity()*4,vertexBuffer,GL_STATIC_DRAW);
		glVertexAttribPointer(0, 2, GL_FLOAT, false, 0, 0); 		
	}
	
	public void draw(){
		// Each line gives two vertices, so 9 lines give 18 vertices.
		glDrawArrays(GL_TRIANGLE_STRIP,0,stripCount*2);
	}
}
