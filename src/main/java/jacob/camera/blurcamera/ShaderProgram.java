/*
 * Compiles a vertex shader and a fragment shader loaded by ShaderSource, then links them into a GL
 * program with attribute 0 bound to pos. It also offers helpers that set uniforms and bind
 * textures by uniform name. A failed compile or link throws an Error subclass that carries the GL
 * log. Every call needs a current GL context. The uniform setters act on the program currently in
 * use, so use must be called first.
 */
package jacob.camera.blurcamera;

import android.content.Context;

import static android.opengl.GLES20.*;

public class ShaderProgram {
	int programId;
	
	public ShaderProgram(Context context,int vertexId,int fragmentId){
		int[] status=new int[1];
	
		int vshader=glCreateShader(GL_VERTEX_SHADER);
		
		glShaderSource(vshader,ShaderSource.load(context,vertexId));
		
		glCompileShader(vshader);
		
	    glGetShaderiv(vshader,GL_COMPILE_STATUS,status,0);
	    if (status[0]==0){
	    	throw new VertexShaderException(this,glGetShaderInfoLog(vshader));
	    }
		
		int fshader=glCreateShader(GL_FRAGMENT_SHADER);
		
		glShaderSource(fshader,ShaderSource.load(context,fragmentId));
		
		glCompileShader(fshader);
		
	    glGetShaderiv(fshader,GL_COMPILE_STATUS, status, 0);	    
	    if (status[0]==0){
	    	throw new FragmentShaderException(this,glGetShaderInfoLog(fshader));
	    }
		
		programId=glCreateProgram();
		glAttachShader(programId,vshader);
		glAttachShader(programId,fshader);
		// The binding must come before the link to take effect; it matches BlurMesh, which feeds
		// attribute 0.
		glBindAttribLocation(programId,0,"pos");
		glLinkProgram(programId);

	    glGetProgramiv(programId,GL_LINK_STATUS, status, 0);
	    if (status[0]==0){
	    	throw new ProgramLinkException(this,glGetProgramInfoLog(programId));
	    }
	}
	
	public int getUniformLocation(String name){
		// Looked up again on every call; a name the linked program lacks gives -1, and GL ignores
		// uniform calls at -1.
		return glGetUniformLocation(programId,name);
	}
	
	public void use(){
		glUseProgram(programId);
	}
	
	/**
	 * The double arguments are narrowed to float before they go to GL.
	 */
	public void setUniform1f(String name,double a){
		int loc=getUniformLocation(name);
		glUniform1f(loc,(float)a);
	}
	
	public void setUniform2f(String name,double a,double b){
		int loc=getUniformLocation(name);
		glUniform2f(loc,(float)a,(float)b);
	}
	
	public void setUniform3f(String name,double a,double b,double c){
		int loc=getUniformLocation(name);
		glUniform3f(loc,(float)a,(float)b,(float)c);
	}
	
	public void setUniform4f(String name,double a,double b,double c,double d){
		int loc=getUniformLocation(name);
		glUniform4f(loc,(float)a,(float)b,(float)c,(float)d);
	}
	
	public void bindTexture(String name,int id){
		bindTextureStage(name,id,0);
	}
	
	public void bindTextureStage(String name,int id,int stage){
		bindTextureTarget(name,id,stage,GL_TEXTURE_2D);
	}
	
	public void bindTextureTarget(String name,int id,int stage,int target){
		// Stages 0 through 8 are accepted; negative stages are not checked here.
		if (stage>8){
			throw new Error("Invalid texture stage");
		}
		glActiveTexture(GL_TEXTURE0+stage);
		glBindTexture(target,id);
		// Sampling is set to clamp at the edges and filter linearly, and these settings are
		// applied to GL_TEXTURE_2D.
		glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
		glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
		glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		glTexParameteri(GL_TEXTURE_2D,GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		int loc=getUniformLocation(name);
		// The sampler uniform receives the texture unit number, not the texture id.
		glUniform1i(loc,stage);
	}
}
