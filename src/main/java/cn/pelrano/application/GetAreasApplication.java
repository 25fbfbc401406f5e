/*
 * Application object exposing four public mutable fields; areasId starts null.
 */
package cn.pelrano.application;

import android.app.Application;

public class GetAreasApplication extends Application {

	public String areasId = null;
	
	public String areasName;
	
	public int bookId;
	
	public int size;
}
