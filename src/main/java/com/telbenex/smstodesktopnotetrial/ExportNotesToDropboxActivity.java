package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;

/**
 * Links a Dropbox session and uploads the file named by the "filename" extra into remotePath once
 * the session has authenticated.
 */
public class ExportNotesToDropboxActivity extends Activity {

	Resources resources;
	Context context;
	DropboxAPI dropboxApi;
	boolean linked = false;
	String fileName;
	String remotePath = "/";
	boolean folderExists = false;
	boolean resumedOnce = false;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 resources = getResources();
		 
		 context = this;	
		 
		 fileName = getIntent().getStringExtra("filename");
		 
		 remotePath = "/";

	    // Log in a new session and start the activity asking for credentials
		if(!linked){
			AndroidAuthSession session = DropboxHelper.buildSession(this);
			dropboxApi = new DropboxAPI(session);
							
			dropboxApi.getSession().startAuthentication(this);
	        
			// Attempt to get linked based on previously saved information
			linked = dropboxApi.getSession().isLinked(); 
			if(linked == true){
				Toast.makeText(context,
						resources.getString(R.string.dropbox_link_info_restored),
						Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(context,
						resources.getString(R.string.dropbox_link_info_not_restored),
						Toast.LENGTH_SHORT).show();
			}
		} 		       
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only a linked session is touched here, and linked is then read back from the session
		// rather than assumed.
		if(linked){
			dropboxApi.getSession().unlink();
			linked = dropboxApi.getSession().isLinked(); 
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	   super.onNewIntent(intent);     

	   // Any new intent that carries data closes the activity.
	   if (intent.getData() != null) {
	       finish();
	   }             
	}
	
	 @Override
	 protected void onResume() {
		 super.onResume();
		 if(dropboxApi != null) {
			 
			AndroidAuthSession session = dropboxApi.getSession();

			if (session.authenticationSuccessful()) {
				try {
					session.finishAuthentication();
					AccessTokenPair access = session.getAccessTokenPair();
					
					// Saving the key pair lets a later onCreate restore the link without asking
					// for credentials again.
					DropboxHelper.storeKeys(context, access.key, access.secret);
						
					linked = dropboxApi.getSession().isLinked();
					
					uploadNotesToDropbox();
				} catch (IllegalStateException e) {
					Toast.makeText(
							context,
							resources
									.getString(R.string.error_during_dropbox_authentication)
									+ e.getLocalizedMessage(),
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
			else{
				// The first onResume comes straight after onCreate starts authentication, so it
				// must not finish; a later resume where authenticationSuccessful() is still false closes the
				// activity.
				if(resumedOnce){
					finish();		
				}
			}
			resumedOnce = true;
		 }
		 
	    }
	 
	 @Override
	 protected void onStart() {
		 super.onStart(); 	     
	}	
	 
	 protected void uploadNotesToDropbox(){
		 // Upload runs only when the session is linked and onResume has already run once.
		 if(this.linked == true && resumedOnce == true){
			 
				try {
					// The upload folder is accepted only when the returned entry's isDir flag is set;
					// otherwise a toast says remotePath is not a directory and nothing is
					// uploaded.
					if(dropboxApi.metadata(
							remotePath,
							1,
							null,
							false,
							null).isDir){
						folderExists = true;
					}
					else{							
						Toast.makeText(
								context,
								remotePath + " " + resources.getString(R.string.dropbox_folder_not_a_directory),
								Toast.LENGTH_LONG).show();
						folderExists = false;
					}
				} catch (DropboxException e) {
					// The remote folder could not be read: try to create it
					try {
						// A failed lookup gets one attempt to create the folder; if that also
						// throws, folderExists stays false and the upload is skipped.
						dropboxApi.createFolder(remotePath+"/");
						folderExists = true;
					}catch (DropboxException ex) {
						Toast.makeText(
								context,
								remotePath  + " " + 
								resources.getString(R.string.dropbox_folder_does_not_exist),
								Toast.LENGTH_LONG).show();
						folderExists = false;									    
					}
				}

				
				if(folderExists){
					File file = new File(fileName);

					new DropboxUploadTask(context, dropboxApi,
							remotePath + "/",
							file, true).execute();
					resumedOnce = false;
					
				}
			
		 }
		 
	 }
	 
}
