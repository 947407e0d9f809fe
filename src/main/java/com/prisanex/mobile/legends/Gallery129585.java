/*
 * Shows a grid of photo thumbnails read from the app's assets, and lets the user open a photo,
 * share it, or set it as the wallpaper. onCreate sizes the thumbnails from the display before
 * creating PhotoAdapter. Each holder opens the detail activity on tap and builds a context menu
 * whose item id is the adapter position. onContextItemSelected sends wallpaper requests through a
 * storage-permission check; if a prompt is needed, the flow resumes in onRequestPermissionsResult
 * using pendingItemId. setPhotoAsWallpaper then either streams the asset to WallpaperManager or
 * copies it to a public Pictures folder and offers an ATTACH_DATA chooser. wallpaperChangePending
 * links a direct wallpaper write to the WALLPAPER_CHANGED receiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.prisanex.mobile.legends;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery129585 extends AndromoActivity {
  PhotoAdapter adapter;
  /**
   * -1 means the colour is not resolved yet; onCreate replaces it with the theme accent colour
   * only while it still holds -1.
   */
  int accentColor = -1;
  private int selectedIndex = -1;
  /**
   * Fixed when the activity is constructed; it decides whether holders offer the wallpaper menu
   * entry and whether setPhotoAsWallpaper does anything at all.
   */
  private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
  private boolean canShare = true;
  /**
   * True only between a direct WallpaperManager write and either its failure or the next
   * WALLPAPER_CHANGED broadcast, so wallpaper changes made elsewhere never raise the success
   * toast.
   */
  private boolean wallpaperChangePending = false;
  private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
  /**
   * Set in onCreate before the adapter exists; every PhotoViewHolder reads it to make its
   * thumbnail a square of this many pixels.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value gives a plain
   * vertical list.
   */
  private int layoutType = 1;
  private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();

  /**
   * Supplies one grid cell per entry of the index-files array and loads each cell's thumbnail
   * asset through BitmapLoader.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter {
    private Context context=null;
    private final LayoutInflater inflater;
    private BitmapLoader imageLoader=null;

    public PhotoAdapter(Context localContext) {
      context = localContext;
      inflater = LayoutInflater.from(context);
      imageLoader = BitmapLoader.create(context);
    }

    /**
     * These initializers run as part of constructing the adapter, so indexFiles is read once per
     * adapter. Position i shows indexFiles[i], while share and wallpaper use entry i of the
     * photo_files array, so the two arrays must list photos in the same order.
     */
    int photoIndexFilesRes = R.array.Gallery129585_photo_index_files;
    Resources resources = getResources();
    String[] indexFiles = resources.getStringArray(photoIndexFilesRes);

    /**
     * Holds one cell's thumbnail and turns taps and long presses into actions on the cell's
     * adapter position.
     */
    public final class PhotoViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnCreateContextMenuListener {

      ImageView thumbnail=null;

      public PhotoViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        // The context-menu listener is attached only when at least one action is enabled, so a
        // long press never opens a menu with nothing but a title.
        if (canSetWallpaper || canShare) {
          itemView.setOnCreateContextMenuListener(this);
        }

        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public final void onClick(View v) {
        // The position becomes the "index_position" extra, which the detail activity can use to
        // open the same photo.
        int position=getAdapterPosition();

        Class<?> galleryDetailActivity=null;
        try {
          // The detail screen is found at runtime by appending "_Content" to this class's name; if
          // no such class exists, the tap does nothing.
          galleryDetailActivity=Class.forName("com.prisanex.mobile.legends.Gallery129585"+"_Content");
        } catch(ClassNotFoundException e) {
        }
        if (galleryDetailActivity != null) {
          Intent intent=new Intent(Gallery129585.this, galleryDetailActivity);
          // CLEAR_TOP reuses an existing detail activity in the task and drops the activities
          // above it, instead of stacking a new copy.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("index_position", position);

          IntentLauncher.start(Gallery129585.this, intent);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        int position=getAdapterPosition();
        // The group id encodes the action (Menu.FIRST, which is 1, for wallpaper; 3 for share) and
        // the item id carries the adapter position; onContextItemSelected decodes both.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
          menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }

    @Override
    public final int getItemCount() {
      return indexFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
      if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
        // Uses the same asset folder prefix as getPhotoPath. The tag marks which asset the view is
        // waiting for. If load returns a drawable at once, it is shown and the tag cleared;
        // otherwise the tag stays and imageLoadTask, which holds the same view and path, is left
        // pending.
        String file = "Gallery129585/gallery_749434_693820_129585/" + indexFiles[position];
        ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, file);
        photoViewHolder.thumbnail.setTag(file);
        BitmapDrawable result = imageLoader.load(file, imageLoadTask);
        if (result != null) {
          photoViewHolder.thumbnail.setImageDrawable(result);
          photoViewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
      // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
      View view = layoutInflater.inflate(R.layout.index_grid_entry, viewGroup, false);
      return new PhotoViewHolder(view);
    }
  }

  /**
   * Receives WALLPAPER_CHANGED broadcasts for as long as the activity is between onCreate and
   * onDestroy.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Shows the toast only for a set this activity started, and clears the flag so one set
        // produces one toast.
        if (wallpaperChangePending) {
          Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
          wallpaperChangePending = false;
        }
    }
  }

  /**
   * storagePermissionRequest holds the request code passed from the rationale dialog, which is 2
   * to match the case in onRequestPermissionsResult. pendingItemId keeps the chosen position
   * across the asynchronous permission prompt.
   */
  int storagePermissionRequest=0;
  private int pendingItemId=0;

  /**
   * Copies the asset in 8 KB chunks until read returns -1, then closes both streams in finally.
   * Any IOException is logged and rethrown to the caller, which also owns the descriptor.
   */
  private static void copyStream(AssetFileDescriptor source, File destFile) throws IOException {
    InputStream sourceStream = null;
    OutputStream destStream = null;
    try {
      byte[] buffer = new byte[8192];
      int count = 0;
      sourceStream = new BufferedInputStream(source.createInputStream());
      destStream = new BufferedOutputStream(new FileOutputStream(destFile));
      while ((count = sourceStream.read(buffer)) != -1) {
        destStream.write(buffer, 0, count);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      try {
        if (sourceStream!=null) {
          sourceStream.close();
        }
        if (destStream!=null) {
          destStream.close();
        }
      }
      catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Maps a position to an asset path relative to the assets root, for example entry "a.jpg"
   * becomes "Gallery129585/gallery_749434_693820_129585/a.jpg". An empty entry gives "", and an
   * out-of-range index throws ArrayIndexOutOfBoundsException.
   */
  private String getPhotoPath(int photoIndex) {
    String result = "";
    String[] photoResources = getResources().getStringArray(R.array.Gallery129585_photo_files);
    if (!"".equals(photoResources[photoIndex])) {
      result = "Gallery129585/gallery_749434_693820_129585/" + photoResources[photoIndex];
    }
    return result;
  }

  /**
   * Copies the asset into Pictures/Wallpaper Mobile Legends under a name no existing file uses.
   * Wallpaper copies use the base name "wallpaper" and keep the asset's extension. Returns null
   * when no path or destination can be built. A failed copy is logged and its partial file deleted,
   * and the URI is still returned.
   */
  private Uri copyPhotoToPictures(int photoIndex, boolean forWallpaper) {
    File destinationFile = null;
    Uri destinationUri = null;

    String photoPath = getPhotoPath(photoIndex);
    if (photoPath != "") {
      Uri photoUri = Uri.parse(photoPath);
      if (photoUri != null) {
        String fileExtension = ".jpg",
               baseName = "image";
        // The extension is taken from the last dot of the asset's file name. For a wallpaper copy
        // of "sunset.png", this gives base "wallpaper" and extension ".png", so the target name is
        // "wallpaper.png" or the next free numbered variant.
        String path = photoUri.getLastPathSegment();
        int dotPos = path.lastIndexOf(".");
        fileExtension = path.substring(dotPos);
        if (forWallpaper) {
          if (path == null || "".equals(path)) {
            baseName = "wallpaper";
            fileExtension = ".jpg";
          }
          else {
            baseName = "wallpaper";
            fileExtension = path.substring(path.lastIndexOf("."));
          }
        }
        else {
          if (path == null  || "".equals(path)) {
            fileExtension = ".jpg";
          }
          else {
            baseName = path;
          }
        }

        File directory;
        // API 8 and later ask the platform for the public Pictures directory; older versions build
        // the same path under the external storage root. Both place files in the same app-named
        // subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Mobile Legends");
        }
        else {
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Mobile Legends");
        }
        // Creating the folder first lets uniqueFilePath check for existing files and gives the
        // copy a parent directory to write into.
        if (!directory.exists()) {
          directory.mkdirs();
        }

        String filename = directory.getAbsolutePath();
        if (filename != null) {
          filename = uniqueFilePath(filename, baseName, fileExtension);
        }
        if (filename != null) {
          destinationUri = Uri.parse(filename);
          if (destinationUri != null) {
            destinationFile = new File(destinationUri.getPath());
          }
        }
        if (destinationFile != null) {
          try {
            AssetManager assetManager = getResources().getAssets();
            AssetFileDescriptor afd = assetManager.openFd(photoPath);
            copyStream(afd, destinationFile);
            // Asking the media scanner to index the new file lets MediaStore list it;
            // setPhotoAsWallpaper first looks for the file's MediaStore row by path.
            sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                          destinationUri));
          } catch(IOException e) {
            e.printStackTrace();
            destinationFile.delete();
          }
        }
      }
    }
    return destinationUri;
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean result = true;

    // The item id is the adapter position set in onCreateContextMenu; -1 marks an item this
    // activity did not create, so it goes to super.
    int position = item.getItemId();
    if (position != -1) {
      switch (item.getGroupId()) {
        case Menu.FIRST: {
          if (canSetWallpaper) {
            // The request code and position are saved before the check, so a grant delivered later
            // to onRequestPermissionsResult resumes with the same photo. If permission is already
            // held, the wallpaper is set immediately.
            storagePermissionRequest = 2;
            pendingItemId = position;
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = getString(R.string.file_save_permission_request);
                // The same listener serves both dialog buttons; only BUTTON_POSITIVE goes on to
                // request the permission, and any other button leaves the wallpaper unset.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery129585.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, storagePermissionRequest);
                        break;
                      default:
                        break;
                    }
                  }
                };
                new android.support.v7.app.c.a(this).b(message).a(listener).b(listener).a().show();
                break;
              }
              ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
              break;
            }
            setPhotoAsWallpaper(pendingItemId);
          }
          break;
        }
        // Group 2 is accepted and reported as handled, but it does nothing.
        case 2:
          break;
        case 3:
          if (canShare) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
              // Shares through a content URI made from the app's FileAssetProvider authority
              // followed by the asset path; the MIME type is always image/jpeg.
              intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.prisanex.mobile.legends.provider.FileAssetProvider/" + photoPath));
              startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
            }
          }
          break;
        default:
          result = super.onContextItemSelected(item);
          break;
      }
    }
    else {
      result = super.onContextItemSelected(item);
    }

    return result;
  }

  /**
   * Takes one of two routes. Before API 9, unless WallpaperSupport prefers a chooser, it streams
   * the asset straight into WallpaperManager. Otherwise it copies the photo to Pictures, gets a
   * MediaStore content URI and offers "set picture as" apps.
   */
  private void setPhotoAsWallpaper(int position) {
    Uri contentUri = null;

    if (!canSetWallpaper) {
      return;
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
      String photoPath = getPhotoPath(position);
      if (photoPath != "") {
        try {
          // The flag is raised before setStream so the resulting broadcast is recognized, and
          // cleared on IOException so a later unrelated change shows no toast.
          wallpaperChangePending = true;
          AssetManager assetManager = getResources().getAssets();
          InputStream ims = assetManager.open(photoPath);
          WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
          try {
            wallpaperManager.setStream(ims);
          } finally {
            ims.close();
          }
          getActivityTitleForAnalytics();
          Analytics.trackEventWithCategory("Photo", "Set as wallpaper", photoPath);
          Analytics.trackEvent("Photo", "Set as wallpaper");
        } catch(IOException e1) {
          wallpaperChangePending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
    else if (canSetWallpaper) {
      String photoPath = getPhotoPath(position);
      if (photoPath != "") {
        // A real file is copied first so other apps can read the image through a MediaStore
        // content URI instead of from the app's private assets.
        Uri photoUri = copyPhotoToPictures(position, true);
        File initialFile = new File(photoUri.getPath());
        String filePath = initialFile.getAbsolutePath();
        // Looks up the row whose DATA column equals the absolute path. A found _ID of 42 gives
        // EXTERNAL_CONTENT_URI/42. If no row is found yet and the file exists, a new row is
        // inserted with that path instead.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] {
                MediaStore.Images.ImageColumns._ID
            },
            MediaStore.Images.ImageColumns.DATA + "=? ",
            new String[] { filePath },
            null);
        if (cursor != null && cursor.moveToFirst()) {
          int id = cursor.getInt(cursor
              .getColumnIndex(MediaStore.MediaColumns._ID));
          contentUri = Uri.withAppendedPath(
                          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else if (initialFile.exists()) {
          ContentValues values = new ContentValues();
          values.put(MediaStore.Images.Media.DATA, filePath);
          contentUri = getContentResolver().insert(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          values);
        }
        // The cursor is closed whichever branch produced the URI.
        if (cursor != null) {
          cursor.close();
        }
        if (contentUri != null) {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(contentUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          // The URI permission grants let the chosen app read the image; NEW_TASK starts the
          // chooser in its own task.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          Analytics.trackEventWithCategory("Photo", "Set picture as", photoPath);
          Analytics.trackEvent("Photo", "Set picture as");
          try {
            startActivity(chooser);
          }
          catch (ActivityNotFoundException e) {
            // With no activity to handle ATTACH_DATA, a WallpaperSupport fallback screen is shown
            // if one exists; otherwise the same direct WallpaperManager route as the old-API path
            // is used.
            if (WallpaperSupport.hasFallbackHandler()) {
              WallpaperSupport.showFallbackHandler(this);
            }
            else {
              // No app handles ATTACH_DATA: set the wallpaper directly
              try {
                if (photoPath != "") {
                  try {
                    wallpaperChangePending = true;
                    AssetManager assetManager = getResources().getAssets();
                    InputStream ims = assetManager.open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                      wallpaperManager.setStream(ims);
                    } finally {
                      ims.close();
                    }
                    getActivityTitleForAnalytics();
                    Analytics.trackEventWithCategory("Photo", "Set as wallpaper", photoPath);
                    Analytics.trackEvent("Photo", "Set as wallpaper");
                  } catch(IOException e1) {
                    wallpaperChangePending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              }
              catch (NullPointerException e1) {
              }
            }
          }
        }
      }
    }
  }

  private static String uniqueFilePath(String directoryPath, String baseFileName, String fileExtension) {
    int counter = 0;
    String filename = baseFileName + fileExtension;
    File file = new File(directoryPath, filename);
    while (file.exists()) {
      filename = baseFileName + (++counter) + fileExtension;
      file = new File(directoryPath, filename);
    }
    return "file://" + directoryPath + File.separator + filename;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The receiver is registered before any wallpaper action can start, so a direct set's
    // broadcast is always caught.
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperChangedReceiver, intentFilter);

    if (accentColor == -1) {
      accentColor = ThemeColors.getAccentColor(this);
    }

    setToolbarTitle(R.string.Gallery129585_activity_title);

    recyclerView = (RecyclerView)findViewById(R.id.recycler);

    if (recyclerView != null) {
      Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Example: a 1080x1920 display gives min(360, 640) = 360, so 3 columns and a size of 360. A
      // 1920x1080 display gives 360 and 5 columns, but 5.33 is more than 5, so there are 6 columns
      // and a size of 1920/6 = 320. Rounding up the columns keeps cells from exceeding the
      // starting size while filling the width.
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / thumbnailSize;
      if (display.getWidth() / (double)thumbnailSize > columnCount) {
        columnCount += 1;
      }
      thumbnailSize = display.getWidth() / columnCount;

      recyclerView.setHasFixedSize(true);

      switch (layoutType) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }

      recyclerView.setLayoutManager(layoutManager);

      adapter = new PhotoAdapter(this);

      if (layoutType == 1) {
        // The 4-unit spacing decoration is added only in grid mode.
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4f));
      }

      recyclerView.setAdapter(adapter);
    }
    // The content-placement banner is requested even when the layout has no RecyclerView.
    AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the registration in onCreate; leaving it registered would keep a receiver tied to a
    // destroyed activity.
    unregisterReceiver(wallpaperChangedReceiver);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // An empty grantResults means the request ended without an answer; only an explicit grant
        // resumes the wallpaper action for pendingItemId.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setPhotoAsWallpaper(pendingItemId);
        }
        break;
      }
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery129585_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    // The possible parent activities are listed in a resource array instead of in code.
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    // Whether the parent screen can be reached is checked by the shared static navigationHelper,
    // using the "material" argument.
    return navigationHelper.canReachParent(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }
}
