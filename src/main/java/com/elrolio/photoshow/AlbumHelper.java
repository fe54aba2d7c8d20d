/*
 * Lazily created singleton that queries MediaStore for external images and groups them by bucket
 * display name into ImageBucket lists. init must be called with a context before
 * getImagesBucketList, since the query uses its resolver.
 */
package com.elrolio.photoshow;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取媒体库图片并按文件夹分组
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;

	public static AlbumHelper getHelper() {
		// Created on first call and shared afterwards; init replaces the resolver on each call.
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/** 每次都重新读取媒体库，refresh 不影响结果 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// LinkedHashMap keeps buckets in the order they first appear in the cursor.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 1 is the bucket name and column 0 the file path, following the projection
				// order.
				String name = cursor.getString(1);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = cursor.getString(0);
				bucket.imageList.add(item);
			}
			cursor.close();
		}
		// Each bucket has at least one image, because buckets are only made for a row.
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
