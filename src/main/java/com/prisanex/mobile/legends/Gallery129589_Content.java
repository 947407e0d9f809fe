/*
 * Shows a swipeable gallery of photos packaged as app assets, each with a title and caption, and
 * offers share and set-as-wallpaper actions from the options and context menus. onCreate builds
 * PhotoPagerAdapter over the string-array resource of file names, jumps to the index passed in the
 * intent, and registers the activity as the pager's page-change listener so captions follow
 * captionsVisible. Wallpaper requests pass a storage-permission check, then setPhotoAs copies the
 * asset to public Pictures storage, resolves a MediaStore uri and opens a chooser, with direct
 * WallpaperManager writes as a fallback. WallpaperSetReceiver, registered in onCreate and removed
 * in onDestroy, shows a success toast when a wallpaper change arrives while a direct set is
 * pending.
 */
package com.prisanex.mobile.legends;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery129589_Content extends AndromoActivity implements ViewPager.e {

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int pendingIndex = -1;

	/**
	 * Request code used by the rationale dialog's permission request; checkStoragePermission sets
	 * it to 2, the only code onRequestPermissionsResult handles itself.
	 */
	private int permissionRequestCode;
	private boolean useIntentIndex = true;
	/**
	 * Fixed when the activity is constructed; when false the wallpaper menu entries are removed or
	 * never added, and setPhotoAs does nothing.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
	private boolean canShare = true;
	private boolean captionsDefault = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager write and cleared on IOException or by the
	 * receiver, so only wallpaper changes started here produce the success toast.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Current caption toggle, saved under "CaptionState" across recreation and pushed to every
	 * live page fragment and to each new one built in getItem.
	 */
	private boolean captionsVisible = captionsDefault;
	/**
	 * Created in onCreate and handed to every PhotoViewerFragment from getItem, so all pages share
	 * one loader.
	 */
	private BitmapLoader imageLoader = null;

	private static ParentChecker navigationHelper = new ParentChecker();
	
	private Uri exportPhotoToStorage(int photoIndex, boolean isWallpaper) {
		String photoPath = getPhotoPath(photoIndex);
		if (photoPath != "") {
			Uri imageUri = Uri.parse(photoPath);
			if (imageUri != null) {
				String photoFilename = imageUri.getLastPathSegment();
				String photoExt = photoFilename.substring(photoFilename.lastIndexOf("."));
				String absoluteUrl = null;
				String baseFilename = "image";
								
				if (isWallpaper) {
					if (photoFilename != null && !"".equals(photoFilename)) {
	 					photoExt = photoFilename.substring(photoFilename.lastIndexOf("."));
						baseFilename = "wallpaper";
					} else {
						baseFilename = "wallpaper";
						photoExt = ".jpg";
					}
				} else {
					if (photoFilename != null && !"".equals(photoFilename)) {
						baseFilename = photoFilename;
					} else {
						baseFilename = "image";
						photoExt = ".jpg";
					}
				}

				File exportDirectory;
				// getExternalStoragePublicDirectory exists only from API 8, so older devices build
				// the Pictures path by hand under external storage.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Wallpaper Mobile Legends");
				} else {
					exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
							File.separator + "Wallpaper Mobile Legends");
				}
				if (!exportDirectory.exists()) {
					exportDirectory.mkdirs();
				}
				String exportDirectoryPath = exportDirectory.getAbsolutePath();
				if (exportDirectoryPath != null) {
					absoluteUrl = uniqueFileUrl(exportDirectoryPath, baseFilename, photoExt);
				}
				Uri exportedUri = (absoluteUrl != null) ? Uri.parse(absoluteUrl) : null;
				File outputFile = (exportedUri != null) ? new File(exportedUri.getPath()) : null;
				if (outputFile != null) {
					try {
						AssetManager assetManager = getResources().getAssets();
						// openFd needs the asset to be stored uncompressed in the package; on any
						// IOException the partly written file is deleted, but the computed uri is
						// still returned.
						AssetFileDescriptor descriptor = assetManager.openFd(photoPath);
						copyAssetToFile(descriptor, outputFile);
						
						// The scan broadcast lets MediaStore index the new file, which setPhotoAs
						// then looks up by its absolute path.
						Intent sendTrigger = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri);
						sendBroadcast(sendTrigger);
					} catch (IOException e) {
						e.printStackTrace();
						outputFile.delete();
					}
				}			
				return exportedUri;
			}
		}
		return null;
	}

	// Appends an increasing number to the file name until no file with that name exists.
	private static String uniqueFileUrl(String path, String filename, String ext) {
		String baseFilename = filename + ext;
		File testFile = new File(path, baseFilename);
		int uniqueIndex = 0;
		// Example: with image.jpg and image1.jpg already present, the loop tries image1.jpg, then
		// image2.jpg, and stops there; the number goes before the extension.
		while (testFile.exists()) {
			++uniqueIndex;
			baseFilename = filename + uniqueIndex + ext;
			testFile = new File(path, baseFilename);
		}
		
		return "file://" + path + File.separator + baseFilename;
	}
	
	/**
	 * Fixes the request code to 2 before asking, matching the case onRequestPermissionsResult
	 * turns into a setPhotoAs call.
	 */
	private void checkStoragePermission() {
		permissionRequestCode = 2;
		requestStoragePermissions();
	}

	/**
	 * With write access already granted it goes straight to setPhotoAs for the current page;
	 * otherwise it requests the permission, first showing a rationale dialog when the platform
	 * says one is due, and the grant comes back through onRequestPermissionsResult.
	 */
	private void requestStoragePermissions() {
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, 
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, 
					Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String rationale = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener positiveAction = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int choice) {
						// Only BUTTON_POSITIVE sends the permission request; any other choice does
						// nothing here.
						switch (choice) {
							case DialogInterface.BUTTON_POSITIVE: {
								ActivityCompat.requestPermissions(Gallery129589_Content.this, 
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
										permissionRequestCode);
								break;
							}
							default:
								break;
						}
					}
				};
				new android.support.v7.app.c.a(this)
						.b(rationale)
						.a(positiveAction)
						.b(positiveAction)
						.a().show();
			} else {
				ActivityCompat.requestPermissions(this, 
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
						2);
			}
		} else {
			setPhotoAs(viewPager.getCurrentItem());
		}
	}

	@SuppressWarnings("deprecation")
	private void updateFragmentAt(int childIndex, boolean showCaption, boolean animate) {
		if (childIndex >= 0 && childIndex < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, childIndex);
			if (fragment != null) {
				fragment.setCaptionVisible(showCaption, animate);
			}
		}		
	}

	/**
	 * Streams the asset into targetFile in 8 KB chunks; a read or write error is printed and
	 * rethrown so the caller can delete the partial file. Both streams are closed in finally,
	 * input first.
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File targetFile) throws IOException {
		InputStream assetStream = null;
		BufferedOutputStream outStream = null;
		
		try {
			byte[] buffer = new byte[8192];
			assetStream = new BufferedInputStream(descriptor.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            
			int bytesRead;
			while ((bytesRead = assetStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {	
			try {
				if (assetStream != null) {
					assetStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Builds an ACTION_SEND of type image/jpeg whose stream is a content uri on the app's
	 * FileAssetProvider authority followed by the asset path, wrapped in a chooser; returns null
	 * when sharing is off or the index has no asset.
	 */
	private Intent createShareIntent(int photoIndex) {
		Intent chooserIntent = null;
		Intent sharingIntent = null;
		
		if (canShare) {
			if (canShare) {
				sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/jpeg");
				String photoPath = getPhotoPath(photoIndex);
				if (photoPath != "") {
					sharingIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.prisanex.mobile.legends.provider.FileAssetProvider/" + 
									photoPath));
				} else {
					sharingIntent = null;
				}
			}
        
			if (sharingIntent != null) {
				chooserIntent = Intent.createChooser(sharingIntent, 
						getString(R.string.share_using));
			}
		}
		return chooserIntent;
	}

	/**
	 * Maps a pager index to an asset path, e.g. index 0 with file name a.jpg gives
	 * "Gallery129589/gallery_749434_693820_129589/a.jpg". Out-of-range indices and blank entries
	 * give an empty string, which callers treat as no photo.
	 */
	private String getPhotoPath(int photoIndex) {
		String path = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery129589_photo_files);
		if (photoIndex >= 0 && photoIndex < photoFiles.length) {
			String filename = photoFiles[photoIndex];
			if (!"".equals(filename)) {
				path = "Gallery129589/gallery_749434_693820_129589/" + filename;
			}
		}
		return path;
	}

	/**
	 * On API 9 and up, or when WallpaperSupport prefers a chooser, it exports the photo, finds or
	 * inserts its MediaStore row, and offers an ACTION_ATTACH_DATA chooser with read and write
	 * grants. If no activity can take that chooser, it uses WallpaperSupport's fallback handler
	 * when present, else writes the asset through WallpaperManager. Older devices without that
	 * preference take the direct WallpaperManager path.
	 */
	private void setPhotoAs(int photoIndex) {		
		if (canSetWallpaper) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.prefersChooser()) {
				if (canSetWallpaper) {
					String photoPath = getPhotoPath(photoIndex);
					if (photoPath != "") {
						Uri imageUri = exportPhotoToStorage(photoIndex, canSetWallpaper);
						File imageFile = new File(imageUri.getPath());
						String imagePath = imageFile.getAbsolutePath();
						ContentResolver cr = getContentResolver();
						String[] projection = { MediaStore.Images.Media._ID };
						// Looks up a MediaStore row whose DATA column equals the exported file's
						// absolute path; if none matches but the file exists, a row is inserted so
						// the chooser is given a MediaStore content uri.
						Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
								projection, MediaStore.Images.Media.DATA + "=? ", 
								new String[] { imagePath }, null);
						imageUri = null;
						if (imageCursor != null && imageCursor.moveToFirst()) {
							int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, imagePath);
							imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (imageCursor != null) {
							imageCursor.close();
						}

						if (imageUri != null) {
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(imageUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							Analytics.trackEventWithCategory("Photo", "Set picture as", photoPath);
							Analytics.trackEvent("Photo", "Set picture as");
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException anf) {
								if (WallpaperSupport.hasFallbackHandler()) {	
									WallpaperSupport.showFallbackHandler(this);
								} else {
									try {
										String wallpaperPath = getPhotoPath(photoIndex);
										if (wallpaperPath != "") {
											InputStream stream = null;
											try {
												// Marked before setStream so the wallpaper-changed
												// broadcast that follows shows the success toast;
												// reset if opening or writing the asset fails.
												wallpaperSetPending = true;
												AssetManager assetManager = getResources().getAssets();
												stream = assetManager.open(wallpaperPath);
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												try {
													wallpaperManager.setStream(stream);
												} finally {
													stream.close();
												}
												
												getActivityTitleForAnalytics();
												Analytics.trackEventWithCategory("Photo", "Set as wallpaper", wallpaperPath);
												Analytics.trackEvent("Photo", "Set as wallpaper");
											} catch (IOException ioe) {
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {}
								}
							}
						}
					}
				}
			} else if (canSetWallpaper) {
				String wallpaperPath = getPhotoPath(photoIndex);
				if (wallpaperPath != "") {
					InputStream stream = null;
					try {
						// Same direct write as the chooser fallback above, with the same pending
						// flag handling.
						wallpaperSetPending = true;
						AssetManager assetManager = getResources().getAssets();
						stream = assetManager.open(wallpaperPath);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						try {
							wallpaperManager.setStream(stream);
						} finally {
							stream.close();
						}
							
						getActivityTitleForAnalytics();
						Analytics.trackEventWithCategory("Photo", "Set as wallpaper", wallpaperPath);
						Analytics.trackEvent("Photo", "Set as wallpaper");
					} catch (IOException ioe) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129589_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Swaps either unpinned detail style for its pinned counterpart, keeping the background-image
	 * choice; any other style from the superclass passes through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int detailOverridesResId = super.getDetailOverridesResId();
		if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailOverridesResId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.canReachParent(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Dispatches on the group ids added in onCreateContextMenu: 1 starts the storage-permission
	 * path to set the wallpaper, 3 opens the share chooser, 2 is consumed with no action. Other
	 * groups, and a current item of -1, go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		int photoIndex = viewPager.getCurrentItem();
		if (photoIndex != -1) {
			switch (item.getGroupId()) {
				case 1 : {
					if (canSetWallpaper) {
						checkStoragePermission();
					}
					handled = true;
					break;
				}
				case 2 : {
					handled = true;
					break;
				}
				case 3 : {
					if (canShare) {
						Intent sharingIntent = createShareIntent(photoIndex);
						if (sharingIntent != null) {
							startActivity(sharingIntent);
						}
					}
					handled = true;
					break;
				}
				default: {
					handled = super.onContextItemSelected(item);
					break;
				}
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Caption state is restored before the adapter exists, so fragments built by getItem start
		// with the saved visibility.
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery129589_activity_title);
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsDefault;
		}

		imageLoader = BitmapLoader.create(this);
		
		// Registered here and unregistered in onDestroy; the pair must stay together or the
		// receiver leaks or the unregister call fails.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (PhotoViewPager)findViewById(R.id.pager);
		// 16 dp gap between pages converted to pixels, e.g. 32 px on a screen with density 2.0.
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		if (useIntentIndex) {
			int initialIndex = -1;
			// The starting page comes from the "index_position" extra; a missing extra or -1
			// leaves the pager on its default page.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				initialIndex = bundle.getInt("index_position", -1);
			}
			if (initialIndex != -1) {
				viewPager.a(initialIndex, false);
			}
		}
		LinearLayout adContainer = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdBannerLoader.loadBanner(this, adContainer, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, 
			ContextMenu.ContextMenuInfo menuInfo) 
	{
		// Group ids 1 and 3 are what onContextItemSelected switches on; each entry is added only
		// when its feature is enabled.
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (canSetWallpaper) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (canShare) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (captionsDefault == false) {
				menu.removeItem(R.id.captions);
			}
			if (canSetWallpaper == false) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (canShare) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean actionDone = false;
		
		switch (item.getItemId()) {
		case R.id.captions: {
			// Toggles captions, animating only the visible page; other fragments still reachable
			// through fragmentRefs switch without animation, and pages not alive pick up
			// captionsVisible from getItem when rebuilt.
			captionsVisible = !captionsVisible;
			int currentIndex = viewPager.getCurrentItem();
			updateFragmentAt(currentIndex, captionsVisible, true);
			for (int pIndex = 0; pIndex < pagerAdapter.getCount(); pIndex++) {
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(pIndex);
				PhotoViewerFragment fragment = (PhotoViewerFragment)((fragmentRef != null) ? fragmentRef.get() : null);
				if ((pIndex != currentIndex) && (fragment != null)) {
					fragment.setCaptionVisible(captionsVisible, false);
				}
			}
			actionDone = true;
			break;
		}
		case R.id.set_as_wallpaper: {
			checkStoragePermission();
			actionDone = true;
			break;
		}
		case R.id.share: {
			Intent sharingIntent = createShareIntent(viewPager.getCurrentItem());
			startActivity(sharingIntent);
			actionDone = true;
			break;
		}
		default: {
			actionDone = super.onOptionsItemSelected(item);
			break;
		}
		}
		return actionDone;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) 
	{
		// Code 2 is the storage request; when the first result is a grant, setPhotoAs runs for the
		// page showing at that moment.
		switch (requestCode) {
		case 2: {
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setPhotoAs(viewPager.getCurrentItem());
			}
			break;
		}
		default: { 
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		// Reads the caption flag before the superclass restores state; a missing key defaults to
		// captions shown.
		if (inState != null) {
			captionsVisible = inState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(inState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	public final void a(int pageIndex) {
	}

	@Override
	public final void a(int pageIndex, float offset) {
		updateFragmentAt(pageIndex, captionsVisible, false);
		updateFragmentAt(pageIndex + 1, captionsVisible, false);
	}

	@Override
	public final void b(int pageIndex) {
		viewPager.e = null;
		updateFragmentAt(pageIndex, captionsVisible, false);
	}
	
	/**
	 * Builds a PhotoViewerFragment per photo from three parallel string arrays and keeps weak
	 * references to live fragments by position, so captions can be updated without keeping
	 * destroyed pages reachable.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by pager position; entries are replaced in instantiateItem and cleared but not
		 * removed in destroyItem, so a lookup can return a reference whose target is null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}
		
		@Override
		public final int getCount() {
			// The count is the number of file names; titles and captions are indexed by the same
			// position, so those arrays must be at least as long.
			return getResources().getStringArray(R.array.Gallery129589_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			PhotoViewerFragment viewerFragment = null;
			
			Resources resources = getResources();
			if (resources != null) {
				String[] imageFiles = resources.getStringArray(R.array.Gallery129589_photo_files);
				String[] imageTitles = resources.getStringArray(R.array.Gallery129589_photo_titles);
				String[] imageCaptions = resources.getStringArray(R.array.Gallery129589_photo_captions);
				
				if ((imageFiles != null) && (imageTitles != null) && (imageCaptions != null)) {
					String imageFilename = imageFiles[position];
					String imageTitle = imageTitles[position];
					String imageCaption = imageCaptions[position];

					String photoPath = "Gallery129589/gallery_749434_693820_129589/" + imageFilename;
					// Passes the current captionsVisible so a freshly built page matches the
					// toggle state.
					viewerFragment = PhotoViewerFragment.newInstance(photoPath, imageTitle, imageCaption, captionsVisible, imageLoader);
				}
			}
			
			return viewerFragment;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Replaces any older reference for this position so caption updates reach the fragment
			// the pager now uses.
			Object fragmentOrViewer = super.instantiateItem(container, position);
			if (fragmentOrViewer != null) {
				PhotoViewerFragment viewerFragment = (PhotoViewerFragment)fragmentOrViewer;
				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(viewerFragment));
			}
			
			return fragmentOrViewer;
		}
	}

	/**
	 * Shows the success toast only for a wallpaper change that follows a pending direct set, then
	 * clears the flag so later changes from elsewhere stay silent.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}
