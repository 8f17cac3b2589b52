package com.welvonex.siemens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvonex.siemens.database.DBHelper;
import com.welvonex.siemens.utility.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers a fixed set of buttons, each downloading one fixed URL into a Downloads folder on
 * external storage. Wired buttons are btn_pdf1 to btn_pdf5.
 */
public class DownloadsActivity extends Activity implements View.OnClickListener{

	private DBHelper dbHelper;

	// Progress Dialog
	public static final int progress_bar_type = 0;
	// Progress dialog
	ProgressDialog pDialogDownload;

	private ImageView back_edt_download;
	private LinearLayout back_edt_download_layout;

	// Buttons
	Button btn_pdf1;
	Button btn_pdf2;
	Button btn_pdf3;
	Button btn_pdf4;
	Button btn_pdf5;
	Button btn_pdf6;
	Button btn_pdf7;

	// File Naming
	String file_url1="", file_url2="", file_url3="", file_url4="", file_url5="";
	/**
	 * Each click sets pdfName before creating its task, which keeps its own copy of the name.
	 */
	String pdfName = "", access_token="";

	MixpanelAPI mixpanel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloads);
		
		String projectToken = Constants.PROJECT_TOKEN;
		mixpanel = MixpanelAPI.getInstance(this.getApplicationContext(),
		projectToken);
		
		/* Mixpanel Codes */
		try {
			JSONObject props = new JSONObject();
			props.put("Name",MainActivity.sname);
			props.put("Designation" ,MainActivity.sdesig );
			props.put("Email", MainActivity.semail);
			props.put("City", MainActivity.scity);
			mixpanel.track("Download Page Loaded", props);
		} catch (JSONException e) {
			Log.e("MYAPP", "Unable to add properties to JSONObject", e);
		}
		/* Mixpanel Codes */
		
		initializeGUI();

		Toast.makeText(DownloadsActivity.this, "TODO", Toast.LENGTH_SHORT).show();

	}

	private void initializeGUI() {

		back_edt_download = (ImageView) findViewById(R.id.back_edt_download);
		back_edt_download.setOnClickListener(this);
		
		back_edt_download_layout = (LinearLayout) findViewById(R.id.back_edt_download_layout);
		back_edt_download_layout.setOnClickListener(this);

		// Buttons
		btn_pdf1 = (Button) findViewById(R.id.btn_pdf1);
		btn_pdf2 = (Button) findViewById(R.id.btn_pdf2);
		btn_pdf3 = (Button) findViewById(R.id.btn_pdf3);
		btn_pdf4 = (Button) findViewById(R.id.btn_pdf4);
		btn_pdf5 = (Button) findViewById(R.id.btn_pdf5);
		
		btn_pdf1.setOnClickListener(this);
		btn_pdf2.setOnClickListener(this);
		btn_pdf3.setOnClickListener(this);
		btn_pdf4.setOnClickListener(this);
		btn_pdf5.setOnClickListener(this);
		file_url1 = new Constants().WEBSERVICE_URL + "event/download_session/11/client_ER.pdf";
		file_url2 = new Constants().WEBSERVICE_URL + "event/download_session/11/client_ER.pdf";
		file_url3 = new Constants().WEBSERVICE_URL + "event/download_session/11/client_learning.pdf";
		file_url4 = new Constants().WEBSERVICE_URL + "event/download_session/11/client_labor_laws.pdf";
		file_url5 = new Constants().WEBSERVICE_URL + "event/download_session/11/client_others.pdf";

	}

	@Override
	public void onClick(View v) {

		// Both back controls finish with the same slide animation. overridePendingTransition is
		// called after finish so the exit transition uses it.
		if (v == back_edt_download) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		} else if (v == back_edt_download_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		} else if (v == btn_pdf1) {
			// The file is saved under this bare name, with no .pdf extension.
			pdfName = "test1";
		    new DownloadFileFromURL().execute(file_url1);

		} else if (v == btn_pdf2) {
			pdfName = "test2";
		    new DownloadFileFromURL().execute(file_url2);
		} else if (v == btn_pdf3) {
			pdfName = "test3";
		    new DownloadFileFromURL().execute(file_url3);

		} else if (v == btn_pdf4) {
			pdfName = "test4";
		    new DownloadFileFromURL().execute(file_url4);

		} else if (v == btn_pdf5) {          
			pdfName = "test5";
		    new DownloadFileFromURL().execute(file_url5);

		}

	}

	@Override
	public void onDestroy() {

		mixpanel.flush();
		// Dismissing here keeps a showing dialog from outliving its activity window.
		if (pDialogDownload != null) {
			pDialogDownload.dismiss();
			pDialogDownload = null;
		}
		super.onDestroy();

	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		String name = pdfName;
		boolean failed;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialogDownload = new ProgressDialog(DownloadsActivity.this,R.style.Base_Theme_AppCompat_Dialog_Alert);
			pDialogDownload.setMessage("Downloading file. Please wait...");
			pDialogDownload.setIndeterminate(false);
			pDialogDownload.setMax(100);
			pDialogDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Cancelling the dialog only hides it. The AsyncTask is not cancelled and the download
			// carries on.
			pDialogDownload.setCancelable(true);
			pDialogDownload.show();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			InputStream input = null;
			OutputStream output = null;
			try {
				// The connection is opened only to read the content length. The data itself is
				// read from a second stream opened on the same URL.
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100% progress bar
				int lenghtOfFile = conection.getContentLength();

				// download the file
				input = new BufferedInputStream(url.openStream(), 8192);

				// Output stream to write file
				File folder = new File(Environment.getExternalStorageDirectory().toString()+"/Globex/Downloads");

				if(!folder.exists()){
					// mkdirs also creates the missing parent folder.
					folder.mkdirs();
				}

				output = new FileOutputStream(Environment.getExternalStorageDirectory().toString()+"/Globex/Downloads/"+ name);

				byte data[] = new byte[1024];

				long total = 0;

				// count is a field of this task, and read returns -1 at end of stream. total is a
				// long, so total * 100 does not overflow int. For example, 3000 of 12000 bytes
				// gives 25. Without a length (-1) the progress stays at 0.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress(""+(int) (lenghtOfFile > 0 ? (total * 100) / lenghtOfFile : 0));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

			} catch (Exception e) {
				// The failure is logged and kept, so onPostExecute reports it.
				failed = true;
				Log.e("Error: ", e.toString());
			} finally {
				// closing streams
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (Exception e) {
				}
			}

			return null;
		}
		
		/**
		 * Updating progress bar
		 * */
		int count;

		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			if (pDialogDownload != null && pDialogDownload.isShowing())
				pDialogDownload.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			if (pDialogDownload != null && pDialogDownload.isShowing()) {
				pDialogDownload.setProgress(0);
				pDialogDownload.dismiss();
			}

			// The completion toast names the folder the file was written to.
			Toast.makeText(DownloadsActivity.this, failed ? "Download failed" : "Download completed- check folder Globex/Downloads", Toast.LENGTH_SHORT).show();

		}
	}

	
}
