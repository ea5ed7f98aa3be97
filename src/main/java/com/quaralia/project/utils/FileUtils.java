/*
 * Turns a file-chooser result Intent into a file path string. getFilePathFromFileChooser first
 * looks for a "resultData" extra: a JSON object gives its "path" field, a JSON array is returned
 * as JSON text, and anything else keeps the raw extra. Without that extra, handleImageOnKitKat
 * picks a strategy from the document URI's authority, and handleImageBeforeKitKat handles
 * non-document URIs. Each content lookup goes through getImagePath, which reads the DATA column of
 * the first row. When that lookup throws, getImagePath rebuilds a path under external storage from
 * the URI's path segments instead.
 */
package com.quaralia.project.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class FileUtils {

    public static String getFilePathFromFileChooser(Context context, Intent data) {
        String path = "";
        if(data.hasExtra("resultData")){
        	// resultData 为 json 时取出 path
        	path = data.getStringExtra("resultData");
			try {
				// If the extra is neither a JSON object nor an array, or parsing throws, path
				// keeps the raw extra string.
				JsonParser parser = new JsonParser();
				JsonElement result = parser.parse(path);
				if(result != null){
					if(result.isJsonObject()){
						JsonObject obj = result.getAsJsonObject();
						if(obj != null){
							if(obj.has("path")){
								// A non-primitive "path" value makes getAsString throw, which
								// leaves path as the raw JSON text.
								path = obj.get("path").getAsString();
							}
						}
					}else if(result.isJsonArray()){
						JsonArray jsonArray = result.getAsJsonArray();
						Gson gson = new Gson();
						// An array yields several entries serialized as text, for example
						// ["/a.jpg","/b.jpg"], not a single path.
						path = gson.toJson(jsonArray);
					}
				}
			}catch (Exception e){

			}
		}else{
			// 否则通过 uri 解析路径
			path = handleImageOnKitKat(context, data);
		}
        
    	return path;
    }
    
    /** 4.4及以上系统使用这个方法处理图片 */
    public static String handleImageOnKitKat(Context context, Intent data) {
    	// A null URI skips the document branch, and handleImageBeforeKitKat then returns "".
    	Uri uri = data.getData();
        String imagePath = "";
        if (uri != null && DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的uri, 则通过document id 处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 解析出数字格式的id
                String id = docId.split(":")[1];
                // A document id such as "image:42" gives type "image" and the selection "_id=42".
                // Images._ID is the common "_id" column, so the same selection also serves the
                // audio and video tables.
                String selection = MediaStore.Images.Media._ID + "=" + id;
                String type = docId.split(":")[0];
                Uri contentUri = null;
                if("image".equalsIgnoreCase(type)){
                	contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if("audio".equalsIgnoreCase(type)) {
                	contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }else if("video".equalsIgnoreCase(type)) {
                	contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                // Any other type, for example "document", leaves imagePath as "".
                if (contentUri != null) {
                    imagePath = getImagePath(context, contentUri, selection);
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download document ids are parsed as a plain number; a non-numeric id yields an
                // empty string.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads")
                            , Long.valueOf(docId));
                    imagePath = getImagePath(context, contentUri, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            	String type = docId.split(":")[0];
                if ("primary".equalsIgnoreCase(type)) {
                	// A document id of "primary:DCIM/a.jpg" becomes the external storage directory
                	// plus "/DCIM/a.jpg". Other volumes leave "".
                	imagePath = Environment.getExternalStorageDirectory() + "/"
                			+ docId.split(":")[1];
                }
            } else if ("content".equals(uri.getAuthority())) {
                imagePath = getImagePath(context, uri, null);
            } else if ("file".equals(uri.getAuthority())) {
                imagePath = uri.getPath();
            }
        } else {
            // 4.4以下系统使用这个方法处理图片
            imagePath = handleImageBeforeKitKat(context, data);
        }
        return imagePath;
    }

    /** 4.4以下系统使用这个方法处理图片 */
    public static String handleImageBeforeKitKat(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
        	return "";
        }
        String imagePath = "";
        // The "content" scheme is matched ignoring case but "file" is not. Every scheme except
        // "file" ends in getImagePath.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(context, uri, null);
        } else if ("file".equals(uri.getScheme())) {
        	imagePath = uri.getPath();
        } else {
            imagePath = getImagePath(context, uri, null);
        }
        return imagePath;
    }


    /**
     * Queries the URI with an optional selection and returns the DATA column of the first row. It
     * returns null when the cursor is null or empty.
     */
    private static String getImagePath(Context context, Uri uri, String selection) {
  	  try {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, null, selection, null, null);
            String imgPath = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                	imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
                cursor.close();
            }
            return imgPath;
  	  } catch (Exception e) {
  		  e.printStackTrace();
  		  // Fallback example: a path of "/root/storage/emulated/0/a.jpg" splits into "", "root",
  		  // "storage", "emulated", "0" and "a.jpg". Joining from index 2 onward gives sb
  		  // "/storage/emulated/0/a.jpg", and joining without the last segment gives sb2
  		  // "/storage/emulated/0".
  		  String[] split = uri.getPath().split("/");
  		  StringBuilder sb = new StringBuilder();
  		  StringBuilder sb2 = new StringBuilder();
  		  // With two or fewer segments both builders stay empty, so the result is just the storage
  		  // directory.
  		  if(split.length > 2){
  		  	  // 获取截取后面的文件路径
	  		  for (int i = 2; i < split.length; i++) {
				  sb.append("/").append(split[i]);
			  }
		  	  // 获取截取前面的文件路径
            for (int i = 2; i < split.length-1; i++) {
                sb2.append("/").append(split[i]);
            }
		  }
            String imagePath;
            // If sb2 already begins with the storage directory, sb is used as is; otherwise the
            // storage directory is prefixed to avoid a relative path.
            if (!TextUtils.isEmpty(sb2)
                    && sb2.toString().startsWith(Environment.getExternalStorageDirectory().toString())) {
                imagePath = sb.toString();
            } else {
                imagePath = Environment.getExternalStorageDirectory() + sb.toString();
            }
            return imagePath;
  	  }
  	  
    }
}
