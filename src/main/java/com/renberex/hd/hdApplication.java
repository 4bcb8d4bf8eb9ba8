/*
 * Application class that adds nothing beyond DHApplication's own startup.
 */
package com.renberex.hd;

import com.dh.framework.app.DHApplication;

public class hdApplication extends DHApplication { 
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
