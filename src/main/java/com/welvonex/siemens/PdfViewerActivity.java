package com.welvonex.siemens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the PDF at the "path" extra to the device's PDF viewer, then closes.
 */
public class PdfViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(getIntent().getStringExtra("path")), "application/pdf");
		startActivity(intent);
		finish();
	}
}
