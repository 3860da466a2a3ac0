/*
 * Writes, reads and copies files, either under the external storage root captured in SDPATH or at
 * local paths used as given. Each write method first ensures the directory exists, then creates
 * the file and streams the input into it. The SD variant reads exactly fileSize bytes, and on
 * failure it deletes the file and returns null. Paths are joined by plain concatenation, so a
 * directory argument needs its own trailing slash.
 */
package com.zenbetra.banner;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmojiFileUtils {
	 /**
	  * 路径
	  */
	 private String SDPATH = Environment.getExternalStorageDirectory() + "/" ; 
	 
	 private static final String TAG = "Loveand:EmojiFileUtils";
	 
	 public String getSDPATH(){ 
		 return SDPATH; 
	 } 
	 
	 /**
	  * 数据写入到文件系统中
	  * @param path 目录
	  * @param fileName 文件名
	  * @param input 字节流
	  */
	 public File writeFileFromInput(String path, String fileName, InputStream input, long fileSize){
		 
		 // For example, path "emoji/" and fileName "a.png" write to SDPATH + "emoji/a.png".
		 // Returns null when the directory cannot be made or any step throws; a thrown exception
		 // also deletes the partial file.
		 File file = null; 
		 OutputStream output = null;
		 
		try {
			if (creatSDDir(path) != null)  
		        {  
		            file = creatSDFile(path + fileName);  
		            output = new FileOutputStream(file);
		            byte[] buffer = new byte[4*1024]; 
		            boolean getOK = false;
		            // While more than 4096 bytes remain, a full chunk is read; after that, a
		            // buffer sized to the remainder keeps the read from passing fileSize. For
		            // example, fileSize 10000 with full reads takes 4096, 4096, then 1808, and a
		            // short last read loops again with a smaller buffer. A fileSize of 0 ends
		            // after one empty read, a negative one throws at the allocation, and an early
		            // end of stream throws.
		            while(!getOK){
		            	if(fileSize > buffer.length){
		            		int n = input.read(buffer);
		            		if(n < 0) throw new IOException("unexpected end of stream");
		            		output.write(buffer, 0, n);
		            		fileSize -= n;
		            	}else{
		            		buffer = new byte[(int)fileSize];
		            		int n = input.read(buffer);
		            		if(n < 0) throw new IOException("unexpected end of stream");
		            		output.write(buffer, 0, n);
		            		fileSize -= n;
		            		getOK = fileSize <= 0;
		            	}
		            }  
		            output.flush();  
		        }else{  
		        	return null;  
		        }  
		} catch (Exception e) {
			e.printStackTrace();  
			if (file != null) {
				file.delete();
				file = null;
			}
		}finally{
			try {  
	            if ( null != output )  
	            {  
	            	output.close();  
	            }  
	       } catch (Exception e )  
	       {  
	           e.printStackTrace();  
	       }  
		} 
		 return file;
	 }
	 
	 public File writeFileFromInput_local(String path, String fileName, InputStream input){
		 
		 // Copies until the stream reports its end, with no size limit. On an exception the partly
		 // written file is kept and still returned, so a non-null result alone does not show that
		 // the copy finished.
		 File file = null; 
		 OutputStream output = null;
		 
		try {
			if (creatLocalDir(path) != null)  
		        {  
		            file = creatLocalFile(path + fileName);  
		            output = new FileOutputStream(file);
		            byte[] buffer = new byte[4*1024];  
		            int temp;  
		            while ( (temp = input.read(buffer, 0, buffer.length)) > 0 ){  
		            	output.write(buffer, 0, temp);  
		            }              
		            output.flush();  
		        }else{  
		        	return null;  
		        }  
		} catch (Exception e) {
			e.printStackTrace();  
		}finally{
			try {  
	            if ( null != output )  
	            {  
	            	output.close();  
	            }  
	       } catch (Exception e )  
	       {  
	           e.printStackTrace();  
	       }  
		} 
		 return file;
	 }
	 
	 public File creatSDDir(String dirName)  
	    {  
	        File dir = new File(SDPATH + dirName);  
	        if(!isFileExist(dirName))  
	            {  
	                if (dir.mkdirs())  
	                {  
	                    return dir;  
	                }else{  
	                    return null;  
	                }  
	            }  
	        return dir;  
	    }  
	    
	    public File creatLocalDir(String dirName){  
	        File dir = new File(dirName);
	        if(!dir.exists())  
            {  
                if (dir.mkdirs())  
                {  
                    return dir;  
                }else{  
                    return null;  
                }  
            }  
	        return dir;  
	    }  
	    
	    
	    public File creatLocalFile(String fileName) throws IOException{  
	        // createNewFile leaves an existing file alone; the FileOutputStream the writers open
	        // afterwards truncates it, so old content is replaced.
	        File file = new File(fileName);  
	        file.createNewFile();  
	        return file;  
	    } 
	    
	    public boolean isFileExist(String fileName){  
	        File file = new File(SDPATH + fileName);  
	        return file.exists();  
	    }
	    
	    public File creatSDFile(String fileName) throws IOException  
	    {  
	        File file = new File(SDPATH + fileName);  
	        file.createNewFile();  
	        return file;  
	    }
	    
	    public FileInputStream readFile(String path){
	    	// Null when the file is missing or cannot be opened; otherwise the caller must close
	    	// the returned stream.
	    	FileInputStream fis = null;
	    	if(isFileExist(path)){
	    		try {
					fis = new FileInputStream(SDPATH + path);
				} catch (Exception e) {
					e.printStackTrace();
					fis = null;
				}
	    	}
			return fis;  
	    }
	    
	    public static void copyFile(String oldPath, String newPath) {   
	        try {   
	            int bytesum = 0;   
	            int byteread = 0;   
	            File oldfile = new File(oldPath);   
	            // A missing source is skipped and every exception is only printed, so the method
	            // gives no sign of success. The nested finally closes the output even when closing
	            // the input throws.
	            if (oldfile.exists()) { //文件存在时   
	                InputStream inStream = new FileInputStream(oldPath); //读入原文件   
	                FileOutputStream fs = null;
	                try {
	                    fs = new FileOutputStream(newPath);   
	                    byte[] buffer = new byte[1444];   
	                    while ( (byteread = inStream.read(buffer)) != -1) {   
	                        bytesum += byteread; //字节数 文件大小   
	                        fs.write(buffer, 0, byteread);   
	                    }   
	                } finally {
	                    try {
	                        inStream.close();   
	                    } finally {
	                        if (fs != null) {
	                            fs.close();
	                        }
	                    }
	                }
	            }   
	        }   
	        catch (Exception e) {   
	           e.printStackTrace();   
	        }   

	    }
}
