/*
 * Loads images for ImageViews from an in-memory LRU cache, then from files under
 * HNBaseInfo.imgPath, and last from the network, saving downloads back to that directory and the
 * cache. display reads the URL from the view's tag, tries cache and file, and otherwise starts a
 * DownloadTask; rounded corners are applied when pixels is nonzero. downLoalerImages preloads a
 * list of URLs in the background and calls back when done. The single instance keeps view, URL,
 * pixels, list and callback in shared fields, so each call overwrites what the previous call set.
 */
package com.melreno.quote.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.melreno.quote.ui.activity.base.HNBaseInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * @Class  : HNImageUtil
 * @Function : 加载网络、本地图片并保存至本地
 */
public class HNImageUtil {
	int cacheSize;    
	public LruCache<String, Bitmap> cache;			// 图片缓存
	ImageView imageView;

	String imageUrl;

	private static HNImageUtil instance;
	float pixels = 0;
	int maxMemory; 

	private Bitmap mBitmap;		// 下载到内存的图片
	List<String> imagesList;		// 所有图片的集合
	Activity activity;
	Callback callback;			// 异步图片下载回调函数
	
	public int width = 143;
	
	private HNImageUtil() {		
		// The budget is counted in KB, e.g. a 256 MB heap gives maxMemory 262144 and cacheSize
		// 32768; sizeOf reports each bitmap in KB so the units match.
		maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // 最大内存(KB)，缓存占其1/8
		cacheSize = maxMemory / 8;
		cache = new LruCache<String, Bitmap>(cacheSize) { 
			@Override
			protected int sizeOf(String key, Bitmap value) { 
				return value.getByteCount() / 1024;
			}
		};
	}
		
	/**
	 * Lazy singleton without locking; the private constructor makes this the only way to obtain an
	 * instance.
	 */
	public static HNImageUtil getInstance() {
        if (instance == null) {
            instance = new HNImageUtil();
        }
        return instance;
    }

	public void display(ImageView imageView) {
		// The view's tag must already hold the image URL.
		imageUrl = imageView.getTag().toString();
		if (imageUrl == null || imageUrl.equals("")){
			return;
		}
		if (imageView == null){
			return;
		}
		
		// The view and URL are kept in fields shared by all calls. Each DownloadTask copies
		// them when it is created.
		this.imageView = imageView;
		Bitmap bitmap = getBitmapFromCache(imageUrl);
		if (bitmap != null) {
			// pixels keeps whatever the last display(view, pixels) call stored, so a plain display
			// after a rounded one still rounds.
			if (pixels == 0){
				imageView.setImageBitmap(bitmap);
			}else{
				imageView.setImageBitmap(toRoundCorner(bitmap, pixels));
			}
 		} else {
			try {			
				// The file name is the URL's last path segment, and the file is decoded
				// downsampled toward the view's current width.
				bitmap = decodeSampledBitmapFromResource(HNBaseInfo.imgPath + getImageName(imageUrl), imageView
						.getWidth()); 
				if (bitmap == null){
					new DownloadTask().execute(imageUrl);					
				}else {
					if (pixels==0){	
						imageView.setImageBitmap(bitmap);
					}else{
						imageView.setImageBitmap(toRoundCorner(bitmap, pixels));
					}
					addBitmapToCache(imageUrl, bitmap); 
				} 
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError the cache is trimmed to its budget and a GC requested before
				// falling back to a download.
				cache.trimToSize(cacheSize); 
				System.gc();
				new DownloadTask().execute(imageUrl);
			} catch (Exception e) {
				e.printStackTrace();
				new DownloadTask().execute(imageUrl);
			}
		}
	}

	public Bitmap getBitmapFromCache(String key) {
		if (cache != null){
			return cache.get(key);
		}
		return null;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) { 
		// An existing entry is kept; a second put for the same key is ignored.
		if (getBitmapFromCache(key) == null) { 
			cache.put(key, bitmap);
		} 
	}

	public void display(ImageView imageView, float pixels) {
		this.pixels = pixels;
		display(imageView);
	}

	/**
	 * @方法说明: 从本地文件读取图片到内存
	 * @param imageName
	 * @return Bitmap
	 */
	public Bitmap loadImageFromFile(String imageName) {
		String path = HNBaseInfo.imgPath + imageName;
		Bitmap bm = BitmapFactory.decodeFile(path);
		return bm;
	}
	
	public Bitmap decodeSampledBitmapFromResource(String imgPath,
			int reqWidth) {
		// 第一次解析将inJustDecodeBounds设置为true,来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, options);
		
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth);
			
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);

		return bitmap;
	}

	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth) {
		// 源图片的宽度
		int width = options.outWidth;
		// Only width is considered: e.g. a 1000-px-wide image for a 300-px view gives round(3.33)
		// = 3, so every third pixel is kept; 1 means no scaling.
		int inSampleSize = 1;

		if (width > reqWidth) {
			// 计算出实际宽度和目标宽度的比率
			int inWidthSample = Math.round((float) width / (float) reqWidth);
			inSampleSize = inWidthSample;
			
		}
		return inSampleSize;
	}  
	
	/**
	 * @方法说明: 根据url获取到图片的名称
	 * @param imageUrl
	 * @return String
	 */
	public static String getImageName(String imageUrl) {
		// E.g. "a/b/c.png" yields "c.png"; a string with no slash comes back whole.
		return imageUrl==null?null:imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
	}

	/** 
	 * @方法说明: 下载某一页的图片到内存
	 * @param imagesList
	 * @param callback
	 * @param activity
	 * @return void
	 */
	public void downLoalerImages(List<String> imagesList, Callback callback,Activity activity) {
		this.callback = callback;
		this.imagesList = imagesList;
		this.activity = activity;
		new DownLoaderImagesTask().execute();
	}

	public interface Callback {
		void onFinish();
	}
	
	public class DownLoaderImagesTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Each URL is read from its local file if present, otherwise fetched and saved to
			// file; only file hits are added to the cache. A failure on one URL is printed and the
			// loop moves on.
			for (int i = 0; i < imagesList.size(); i++) {
				try {
					mBitmap = loadImageFromFile(getImageName(imagesList.get(i)));
					//判断图片是否已经存在本地  否 执行下面代码
					if (mBitmap != null) {
						addBitmapToCache(imagesList.get(i), mBitmap);
						ImageView img = new ImageView(
								activity);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						img.setImageBitmap(mBitmap);

					} else {
						mBitmap = BitmapFactory
								.decodeStream(getImageStream(imagesList.get(i)));
						ImageView img = new ImageView(
								activity);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						img.setImageBitmap(mBitmap);
						saveFile(mBitmap, getImageName(imagesList.get(i)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread once the whole list has been processed, regardless of
			// failures.
			callback.onFinish();

		}

	}

	/**
	 * @方法说明: 根据url下载图片
	 * @param path
	 * @return
	 * @throws Exception
	 * @return InputStream
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setRequestMethod("GET");
		// Connect timeout is 10 seconds; any status other than 200 returns null.
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;

	}

	/**
	 * @方法说明: 保存图片到手机里，保存目录为HNBaseInfo.imgPath
	 * @param bm
	 * @param fileName
	 * @throws IOException
	 * @return void
	 */
	public static void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(HNBaseInfo.imgPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		File myCaptureFile = new File(HNBaseInfo.imgPath + fileName);
		
		BufferedOutputStream bos = null;
		bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		if (bm != null) {
			// Format follows the file name: names ending in "png" are written as PNG, all others
			// as JPEG, both at quality 100. With a null bitmap the file is still created but
			// nothing is written.
			if(fileName.endsWith("png")){
				bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			}else{
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			}
			bos.flush();
			bos.close();
		}
	}

	/**
	 * @方法说明: 保存图片到手机里
	 * @param bm
	 * @param filePath 保存目录
	 * @param fileName
	 * @throws IOException
	 * @return void
	 */
	public static void saveFile(Bitmap bm,String filePath,String fileName) throws IOException {
		File dirFile = new File(filePath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// filePath is joined to fileName directly, so it must end with a path separator.
		File myCaptureFile = new File(filePath + fileName);
		BufferedOutputStream bos = null;
		bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		if (bm != null) {
			if(fileName.endsWith("png")){
				bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			}else{
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			}
			bos.flush();
			bos.close();
		}
	}

	/**
	 *  解析本地图片，生成bitmap
	 * @param filePath 保存图片路径
	 * @param fileName 文件名
	 * @param reqWidth 宽
	 * @param reqHeight 高  
	 * @return
	 */
	public static Bitmap getSmallBitmap(String filePath,String fileName, int reqWidth,int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(filePath+fileName, options);
		options.inSampleSize = calculateSmapleSize(options, reqWidth, reqHeight);
		
		options.inJustDecodeBounds = false; 
		Bitmap bm = BitmapFactory.decodeFile(filePath+fileName, options);		
		if (bm==null)
			return null;
		return bm;
	}
	
	/**  
	 *  根据bm进行压缩
	 * @param bitmap
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap getSmallBitmap(Bitmap bitmap, int reqWidth,int reqHeight) {
		int w = bitmap.getWidth(); 
		int h = bitmap.getHeight(); 
		//计算压缩的比率 
		int wRadio = w / reqWidth; 
		int hRadio = h / reqHeight; 
		//设置缩放的比例 
		int newBitmapRadio = hRadio > wRadio ? hRadio : wRadio; 
		// 图片小于目标尺寸时不缩放
		if (newBitmapRadio < 1) newBitmapRadio = 1;
		// Both sides are divided by the larger integer ratio, e.g. 1000x500 toward 300x300 gives
		// ratios 3 and 1, so 333x166. The input is recycled whenever a new bitmap was made, so
		// callers must not use it afterwards.
		Bitmap bm = Bitmap.createScaledBitmap( bitmap,w/newBitmapRadio, h/newBitmapRadio, false);
		if(bitmap!=bm)bitmap.recycle();
		if (bm==null)
			return null;
		return bm;
	}
		
	private static int calculateSmapleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		final int outH = options.outHeight;
		final int outW = options.outWidth;
		int inSampleSize = 1;
		
		if(outH>reqHeight||outW>reqWidth){
			// Integer division happens before Math.round, so ratios truncate: e.g. 1000x800
			// against 300x300 gives 3 and 2, and the larger, 3, is used.
			final int hightRatio = Math.round(outH/reqHeight);
			final int widthRatio = Math.round(outW/reqWidth);
			inSampleSize = hightRatio > widthRatio? hightRatio:widthRatio;
		}
		return inSampleSize;
	}	
	/**
	 * 
	 * @方法说明: 创建圆角图片
	 * @参数: @param bitmap
	 * @参数: @param pixels
	 * @参数: @return
	 * @return Bitmap
	 */
    public static Bitmap toRoundCorner(Bitmap bitmap, float pixels){  
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
  
        final int color = 0xff424242;  
        final Paint paint = new Paint();  
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
        final RectF rectF = new RectF(rect);  
        // The corner radius handed to drawRoundRect is twice the pixels argument.
        final float roundPx = pixels*2;  
  
        paint.setAntiAlias(true);  
        canvas.drawARGB(0, 0, 0, 0);  
        paint.setColor(color);  
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
  
        // SRC_IN keeps the source image only where the rounded rect was painted, so the corners
        // outside it stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bitmap, rect, rect, paint);  
  
        return output;  
    }  	

	/**
	 * @Class  : 网络图片加载
	 */
	public class DownloadTask extends AsyncTask<String, Void, Bitmap> {
		private final ImageView taskView = imageView;
		private final String taskUrl = imageUrl;

		@Override
		public Bitmap doInBackground(String... params) {
			Bitmap mBitmap = null;
			String imageUrl = params[0];
			Log.i("myTag", "ImageUtils:DownloadTask:imageUrl=" + imageUrl);
			try {			
				mBitmap = BitmapFactory
						.decodeStream(getImageStream(imageUrl));
				if (mBitmap == null){
					// A failed decode clears the stored "image_url" preference.
					HNPreferencesUtil.setPref("image_url","");
				}
				else {
					saveFile(mBitmap, getImageName(imageUrl));
					addBitmapToCache(imageUrl, mBitmap);
				}
			} catch (OutOfMemoryError e) {
				cache.trimToSize(cacheSize);
				e.printStackTrace();		
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mBitmap;
		}

		@Override
		public void onPostExecute(Bitmap bitmap) {
			// The bitmap is shown only if the view captured at creation still carries the URL
			// captured at creation as its tag.
			if (bitmap != null && taskView.getTag() != null&&
					taskView.getTag().equals(taskUrl)) {
				// pixels is read when the task finishes, not when it started, so a later display
				// call can change the rounding.
				if (pixels==0){				
					taskView.setImageBitmap(bitmap);
					}else
				{
					taskView.setImageBitmap(toRoundCorner(bitmap,pixels));
				}
			}
		}

	}
}
