/*
 * Starts ConfigChangesService from the AsyncTask's background thread and passes the fixed result
 * "ok" to handleResult when the task completes. The progress and result hooks are empty protected
 * methods, so a subclass supplies any follow-up; the string parameters are passed through but
 * never read.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class ConfigServiceTask extends AsyncTask<String, Void, String> {

	Context context;
	
	public ConfigServiceTask(Context base){
		context = base;
	}

	@Override
	protected void onPreExecute() {

	}

    @Override
    protected String doInBackground(String... params) {
        return startConfigService(params);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        final Void[] hideWarningOnSomeOlderDevices = values;
        handleProgress(hideWarningOnSomeOlderDevices);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
    
    /**
     * Needs the non-null context given to the constructor, since the service is started through
     * it.
     */
    protected String startConfigService(String... params) {
    	context.startService(new Intent(context, ConfigChangesService.class));
        return "ok";
    }
    protected void handleResult(String result) {    	
	}
    protected void handleProgress(Void... values) {
    	
    }
    
}
