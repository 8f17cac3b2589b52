package com.welvonex.siemens.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the centre square of an image to a circle, for round profile
 * pictures. Outside the circle the result is transparent.
 */
public class CirclePicassoTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

		// The shader is moved so that the centre square of the source lies under the circle.
		BitmapShader shader = new BitmapShader(source,
				BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(source.getWidth() - size) / 2f,
				-(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);

		Paint paint = new Paint();
		paint.setShader(shader);
		paint.setAntiAlias(true);
		float r = size / 2f;
		new Canvas(result).drawCircle(r, r, r, paint);

		// Picasso expects the source to be recycled when a new bitmap is returned.
		source.recycle();
		return result;
	}

	@Override
	public String key() {
		return "circle";
	}
}
