/*
 * Decodes a bitmap from a resource, file path, asset or encoded byte array so that the chosen side
 * comes out at a requested pixel length. Each public entry point fills the one shared Source and
 * then calls load. load probes the bounds with doubling power-of-two sample sizes, then does a
 * final decode whose density scaling covers the remaining ratio. Source and Options are single
 * static instances reused by every call, so calls must not overlap across threads, and option
 * fields not set here carry over from earlier calls.
 */
package com.torvetro.utiles;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ScaledBitmapLoader {

	private static BitmapFactory.Options sOptions;
	private static Source sSource;


	public static Bitmap loadScalingWidth(Resources res, int resId, int projectedWidth) {
		Source source = getSource();
		source.type = Type.RESOURCES;
		source.resources = res;
		source.resourceId = resId;
		return load(source, Dimension.WIDTH, projectedWidth);
	}

	public static Bitmap loadScalingHeight(Resources res, int resId, int projectedHeight) {
		Source source = getSource();
		source.type = Type.RESOURCES;
		source.resources = res;
		source.resourceId = resId;
		return load(source, Dimension.HEIGHT, projectedHeight);
	}

	public static Bitmap loadScalingWidth(String fileName, int projectedWidth) {
		Source source = getSource();
		source.type = Type.FILE;
		source.fileName = fileName;
		return load(source, Dimension.WIDTH, projectedWidth);
	}

	public static Bitmap loadScalingHeight(String fileName, int projectedHeight) {
		Source source = getSource();
		source.type = Type.FILE;
		source.fileName = fileName;
		return load(source, Dimension.HEIGHT, projectedHeight);
	}

	public static Bitmap loadScalingWidth(AssetManager assetManager, String fileName, int projectedWidth) {
		Source source = getSource();
		source.type = Type.ASSETS;
		source.assetManager = assetManager;
		source.fileName = fileName;
		return load(source, Dimension.WIDTH, projectedWidth);
	}

	public static Bitmap loadScalingHeight(AssetManager assetManager, String fileName, int projectedHeight) {
		Source source = getSource();
		source.type = Type.ASSETS;
		source.assetManager = assetManager;
		source.fileName = fileName;
		return load(source, Dimension.HEIGHT, projectedHeight);
	}

	public static Bitmap loadScalingWidth(byte[] encodedData, int projectedWidth) {
		Source source = getSource();
		source.type = Type.BYTE_ARRAY;
		source.byteArray = encodedData;
		return load(source, Dimension.WIDTH, projectedWidth);
	}

	public static Bitmap loadScalingHeight(byte[] encodedData, int projectedHeight) {
		Source source = getSource();
		source.type = Type.BYTE_ARRAY;
		source.byteArray = encodedData;
		return load(source, Dimension.HEIGHT, projectedHeight);
	}

	private static Bitmap load(Source source, Dimension dim, int projectedValue) {
		BitmapFactory.Options options = getOptions();
		options.inJustDecodeBounds = true;
		// Bounds passes report the image's own size, with no density scaling left from an
		// earlier call or taken from the resource.
		options.inScaled = false;
		// width and height trail one pass behind: each iteration saves the bounds from the
		// previous sample size before decoding at the new one. For a 1000-pixel-wide image and a
		// projected width of 300, passes at samples 1, 2 and 4 report 1000, 500 and 250; the loop
		// stops at 4 with width holding 500.
		int count = 0;
		int width = 1, height = 1;

		// Double the sample size until the decoded bounds no longer exceed the projected value
		do {
			count++;
			options.inSampleSize = (count == 1 ? 1 : options.inSampleSize * 2);
			width = options.outWidth;
			height = options.outHeight;
			// Bounds-only passes return null; only outWidth and outHeight are read from them.
			decodeSource(source, options);
		}
		while (bitmapDimensionIsGreater(options, dim, projectedValue));

		// Steps back to the last sample size whose bounds still exceeded the target, 2 in the
		// example above. If the first pass already fit, count is 1 and the saved values are stale,
		// so the full-size bounds are used instead.
		options.inSampleSize = (count == 1 ? 1 : options.inSampleSize / 2);
		width = (count == 1 ? options.outWidth : width);
		height = (count == 1 ? options.outHeight : height);

		System.out.println(options.inSampleSize + ", " + width + ", " + height);//inSize, widthBitmap, heightBitmap

		options.inJustDecodeBounds = false;
		options.inScaled = true;

		// Density scaling multiplies by inTargetDensity / inDensity, so the 500-pixel decode
		// becomes 300 wide. An image smaller than the target, say 200 pixels against 300, is
		// enlarged by 300/200.
		options.inTargetDensity = projectedValue;
		options.inDensity = (dim == Dimension.WIDTH? width : height);

		return decodeSource(source, options);
	}

	/**
	 * Returns the same Source on every call. Fields for other source types keep earlier values,
	 * which decodeSource ignores because it reads only the fields for the current type.
	 */
	private static Source getSource() {
		if(sSource == null)
			sSource = new Source();
		return sSource;
	}

    private static BitmapFactory.Options getOptions() {
        if(sOptions == null)
            sOptions = new BitmapFactory.Options();
        return sOptions;
    }

    private static boolean bitmapDimensionIsGreater(BitmapFactory.Options options, Dimension dim, int projectedValue) {
		return (dim == Dimension.WIDTH? options.outWidth > projectedValue : options.outHeight > projectedValue);
	}

	/**
	 * Each call reads the source again from the start, so a file or asset is opened once per pass.
	 */
	private static Bitmap decodeSource(Source source, BitmapFactory.Options options) {
		Bitmap image = null;
		switch (source.type) {
			case RESOURCES:
				image = BitmapFactory.decodeResource(source.resources, source.resourceId, options);
				break;
			case FILE:
				image = BitmapFactory.decodeFile(source.fileName, options);
				break;
			case ASSETS:
				image = decodeAssets(source.assetManager, source.fileName, options);
				break;
			case BYTE_ARRAY:
				image = BitmapFactory.decodeByteArray(source.byteArray, 0, source.byteArray.length, options);
				break;
		}
		return image;
	}

	/**
	 * Logs and returns null when the asset cannot be opened. The stream is closed after each
	 * decode, and a close failure only prints its stack trace.
	 */
	private static Bitmap decodeAssets(AssetManager assetManager, String fileName, BitmapFactory.Options options) {
		InputStream istr = null;
		Bitmap image = null;
		try {
			istr = assetManager.open(fileName);
		} catch (IOException e) {
			Log.e("error", "ScaledBitmapLoader.decodeAssets (assetManager.open): " + fileName);
			e.printStackTrace();
			return image;
		}
		image = BitmapFactory.decodeStream(istr, null, options);
		try {
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	private enum Dimension { WIDTH, HEIGHT };

    private enum Type { RESOURCES, FILE, ASSETS, BYTE_ARRAY };

	private static class Source {
        private Type type;
		private Resources resources;
		private int resourceId;
		private String fileName;
		private AssetManager assetManager;
		private byte[] byteArray;
	}
}
