/*
 * Application subclass that, at process start, fills the static music-name array from resources
 * and creates empty static path lists that other screens share for the life of the process.
 */
package com.norlanor.SlideshowMak;

import android.app.Application;

import java.util.ArrayList;

public class CommonAssets extends Application{

	public static String musicNames[];
	public static ArrayList<String > slidePaths;
	public static ArrayList<String > imagePaths;
	public static ArrayList<String > imageNames;
	public static ArrayList<String> selectedPaths;

@Override
public void onCreate() {
	musicNames = getResources().getStringArray(R.array.musicArray);
	slidePaths = new ArrayList<String>();
	imagePaths = new ArrayList<String>();
	imageNames = new ArrayList<String>();
	selectedPaths = new ArrayList<String>();
	super.onCreate();

}
}
