/*
 * Shows a login screen whose layout follows the device's default language, then hands the chosen
 * provider to MyPlatform.LoginBtnClick and closes itself. The running instance sits in the static
 * sInstance so that myDestory can finish it from any button or from other code.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.almevia.p20.googleplay.R;

import java.util.Locale;

public class LoginActivity extends Activity {
	
	public static LoginActivity sInstance = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only ko, ja, vi and zh get their own layouts; any other language, for example fr, falls
		// back to the en layout.
		String lan=Locale.getDefault().getLanguage();
		 if(lan.equals("ko")){
	         setContentView(R.layout.login_activity_kr);
	     }else if(lan.equals("ja")){
	    	 setContentView(R.layout.login_activity_jp);
	     }else if(lan.equals("vi"))	{
	    	 setContentView(R.layout.login_activity_vn);
	     }else if(lan.equals("zh")){
	    	 setContentView(R.layout.login_activity_tw);
	     }else {	    	 
	    	 setContentView(R.layout.login_activity_en);
	     }
		
		sInstance = this;
		
		Button fb = (Button)findViewById(R.id.btn_facebook);
		Button google = (Button)findViewById(R.id.btn_google); 
        Button btnClose = (Button)findViewById(R.id.btn_close);
		
		fb.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				MyPlatform.LoginBtnClick("facebook");
				myDestory();				
			}
		});
		google.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				MyPlatform.LoginBtnClick("google");
				myDestory();				
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
           
			@Override
			public void onClick(View arg0) {
				
				myDestory();

			}
		});
	}
	

  
    /**
     * Clearing sInstance after finish makes a second call do nothing, so a repeated click cannot
     * finish the activity twice.
     */
    public static void myDestory() {
		if (sInstance != null) {
	    	sInstance.finish();
	    	sInstance = null;
	    }
    }
}
