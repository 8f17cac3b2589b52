/*
 * Shows one gallery image, wall image or document under its title. The Checkflag extra picks the
 * folder, and the URL is WEBSERVICE_URL plus that folder plus the file name. A name ending in .pdf
 * is passed to PdfViewerActivity as "path"; any other file is loaded into the image view with
 * Glide.
 */
package com.welvonex.siemens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvonex.siemens.utility.Constants;

/**
 * Shows one gallery image, wall image or document with its title. Checkflag picks the server
 * folder: "gallery", "wall" or "Document". A PDF is handed to PdfViewerActivity.
 */
public class GalleryDetailActivity extends Activity implements View.OnClickListener {

	private ImageView back_img_gallery_detail;
	private LinearLayout back_gallery_detail_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_detail);

		String imageName = getIntent().getStringExtra("specificImageName");
		String checkflag = getIntent().getStringExtra("Checkflag");

		back_img_gallery_detail = (ImageView) findViewById(R.id.back_img_gallery_detail);
		back_img_gallery_detail.setOnClickListener(this);
		back_gallery_detail_layout = (LinearLayout) findViewById(R.id.back_gallery_detail_layout);
		back_gallery_detail_layout.setOnClickListener(this);

		((TextView) findViewById(R.id.gallery_detail_title))
				.setText(getIntent().getStringExtra("specificImageTitle"));

		Constants constant = new Constants();
		// The gallery folder is the default, so any flag other than "wall" or "Document",
		// including a missing one, uses it. Flag matching ignores case.
		String url = constant.WEBSERVICE_URL + constant.GALLERY_IMAGE + imageName;
		if ("wall".equalsIgnoreCase(checkflag)) {
			url = constant.WEBSERVICE_URL + constant.STATUS_IMAGE_URL + imageName;
		} else if ("Document".equalsIgnoreCase(checkflag)) {
			url = constant.WEBSERVICE_URL + constant.DOCUMENT_URL + imageName;
		}

		// The test ignores case, so "Report.PDF" also goes to the viewer. This screen stays
		// beneath it showing only its title.
		if (imageName.toLowerCase().endsWith(".pdf")) {
			Intent pdfViewIntent = new Intent(this, PdfViewerActivity.class);
			pdfViewIntent.putExtra("path", url);
			startActivity(pdfViewIntent);
		} else {
			Glide.with(this).load(url)
					.into((ImageView) findViewById(R.id.gallery_detail_image));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back_img_gallery_detail || v == back_gallery_detail_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}
}
