/*
 * Stores the application context and resources in static fields when the application is created;
 * the getters return null until onCreate has run.
 */
package mi.paquete1;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public class App extends Application {
	private static Context mContext;
	private static Resources rRes;
	
		@Override
		public void onCreate() {
	      super.onCreate();
	      mContext = super.getApplicationContext();
	      rRes = super.getResources();
	      }
	
		public Context getContext() {
	      return mContext;
	      }
		
		public Resources getRes(){
			return rRes;
		}
		
	
	}
