/*
 * Turns a picked image file into a compressed copy in the app's southCache directory and a
 * thumbnail in a horizontal strip. saveImageSD decodes the image at a size tied to the screen and
 * writes it under a millisecond timestamp name. It appends that path to the caller's filePaths
 * list and hands a square thumbnail to putBitmapToActivity. Each thumbnail's tag is its path's
 * index in filePaths, so one listener shared by all thumbnails can tell which file was tapped.
 */
package com.alvenix.south.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvenix.utils.Blur;
import com.alvenix.utils.SDOperate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public  class PictureChoose {


	public static void saveImageSD(Context context,LinearLayout picsLinearLayout,ArrayList<String> filePaths,String path,int widthLL,View.OnClickListener ocl) {
		try {

			System.out.println(path);
			File outputFilePath=new File(SDOperate.getDiskDir(context, "southCache"));
			if(!outputFilePath.exists())
			{
				outputFilePath.mkdirs();
			}
			// The shorter screen side bounds decoding in both directions, so a 1080x1920 portrait
			// or a 1920x1080 landscape display both ask for at most 1080 by 1080.
			int screenWidth;
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;

			if (widthPixels > heightPixels) {
				screenWidth = heightPixels;
			} else {
				screenWidth = widthPixels;
			}
			Bitmap bitmap = Blur.decodeSampledBitmapFromPath(path, screenWidth, screenWidth);
			FileOutputStream os = null;
			String file=outputFilePath.getPath()+"/"+System.currentTimeMillis()+".png";
			// The path is added before the write, so its index is filePaths.size()-1 further down
			// even if writing fails.
			filePaths.add(file);
			try {
				 os = new FileOutputStream(file);
				 bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				if (os != null) {
					try {
						os.flush();
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			bitmap=Blur.getSquareBitmap(Blur.scaleImage(bitmap, 200));
			System.out.println(bitmap.getWidth()+" / "+bitmap.getHeight());
			putBitmapToActivity(context,picsLinearLayout, bitmap,filePaths.size()-1,widthLL,ocl);
		} finally {

		}

	}
	@SuppressWarnings("deprecation")
	public static void putBitmapToActivity(Context context,LinearLayout picsLinearLayout, Bitmap bmp, int index, int widthLL, View.OnClickListener ocl) {
		ImageView imageView=new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                widthLL, widthLL);
        lp.setMargins(0, 0, 10, 0);
		imageView.setLayoutParams(lp);
 		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
 		imageView.setImageBitmap(bmp);
 		imageView.setTag(index);
 		imageView.setOnClickListener(ocl);
 		picsLinearLayout.addView(imageView);
	}
}
