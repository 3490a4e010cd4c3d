/*
 * Loads bitmaps and text from the app's bundled assets under the indoor folder, using a context
 * held in a static field. setContext must be called before either loader, because both read the
 * assets through that context.
 */
package com.amap.indoor;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
  内嵌资源加载器
 */
public class AssetLoader {
	static Context appContext;
    /**
     * 加载Bitmap
     * @param path Bitmap的资源路径，这里是在文件名
     */
	public static Bitmap loadBitmap(String path){
		AssetManager assets = appContext.getResources().getAssets();
		Bitmap bmp = null;
		try {
			// Icons are looked up under indoor/pubicon/. On an IOException the error is printed
			// and null is returned.
			InputStream is = assets.open("indoor/pubicon/" + path);
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}
	
	
	public static void setContext(Context ctx){
		appContext = ctx;
	}
	
	public static String readAssetText(String file){
		AssetManager assets = appContext.getResources().getAssets();
		String ret = "";
		try{
			InputStreamReader inputReader = new InputStreamReader(assets.open("indoor/"+file));
	        BufferedReader bufReader = new BufferedReader(inputReader);
	        String line="";
	        // Lines are appended with no separator, so line breaks are dropped. On any failure the
	        // text read so far is returned, which is empty if the asset could not be opened.
	        while((line = bufReader.readLine()) != null){
	            ret += line;
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return ret;
	}
}
