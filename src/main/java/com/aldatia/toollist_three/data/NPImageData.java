/*
 * Ties an image path to the views that show it: its RelativeLayout container, its delete ImageView
 * and, optionally, the LinearLayout holding it. The fields are read-only after construction.
 */
package com.aldatia.toollist_three.data;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class NPImageData {
	
	private String path = "";
	private RelativeLayout imageRLayout = null;
	private ImageView deleteImgView = null;
	private LinearLayout parentLayout;//該圖片位置
	
	/**
	 * Leaves parentLayout null, so getParentLayout returns null for objects built this way.
	 */
	public NPImageData(String path, RelativeLayout imageRLayout, ImageView deleteImgView){
		this.path = path;
		this.imageRLayout = imageRLayout;
		this.deleteImgView = deleteImgView;
	}
	public NPImageData(String path, RelativeLayout imageRLayout, ImageView deleteImgView,LinearLayout parent){
		this.path = path;
		this.imageRLayout = imageRLayout;
		this.deleteImgView = deleteImgView;
		this.parentLayout=parent;
	}
	
	public ImageView getDeleteImgView(){
		return deleteImgView;
	}
	
	public RelativeLayout getImageRLayout(){
		return imageRLayout;
	}
	
	public String getPath(){
		return path;
	}
	
	public LinearLayout getParentLayout(){
		return parentLayout;
	}
}
