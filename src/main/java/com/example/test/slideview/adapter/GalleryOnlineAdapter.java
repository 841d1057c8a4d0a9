/*
 * Shows remote images as thumbnails in a RecyclerView and, on a tap, opens a popup dialog that
 * lets the user share, save or favorite the tapped image. onBindViewHolder loads each thumbnail
 * with Glide, and its click handler stores the item URL in the shared pictureUrl field before
 * calling showPopup, which builds the dialog and wires its buttons. The share, more and save
 * buttons all go through the one DownloadSelctedIMG instance, whose downloadImage writes the image
 * to gifFile or jpgFile and reports success through its saved flag. Favorites live in a
 * "favorites" table read through mDb and keyed by the URL with its first 32 characters dropped.
 * RecyclerTouchListener is a separate helper that turns taps and long presses on rows into
 * ClickListener calls.
 */
package com.example.test.slideview.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.test.slideview.data.FavoriteDbHelper;
import com.example.test.slideview.model.Image;
import com.example.test.slideview.model.Movie;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import emoicons.com.slides.R;

public class GalleryOnlineAdapter extends RecyclerView.Adapter<GalleryOnlineAdapter.MyViewHolder> {

    public Context mContext;
    private List<Image> images;
    private List<Movie> movieList;
    /**
     * Last Movie built by saveFavorite; only its poster path is set.
     */
    private Movie favorite;
    /**
     * Popup views are rebuilt on each showPopup call, and clearanim reads them, so they are only
     * usable after the first popup has opened.
     */
    Dialog popupDialog;
    Button closeButton, whatsappButton, facebookButton, instagramButton, messengerButton, moreButton,downloadButton;
    /**
     * One Animation object shared by all seven popup buttons and set whenever a view holder is
     * created.
     */
    Animation zoomAnimation;
    /**
     * Empty until the first tap; the substring calls on it need at least 3 characters, and
     * showPopup's key needs at least 32.
     */
    private String pictureUrl = "";
    boolean appFound = false;
    /**
     * The name is fixed when the adapter is created, so every jpg download overwrites the same
     * file until downloadall replaces this field with a new timestamped file in the app folder,
     * which later shares then reuse.
     */
    File jpgFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "img" + System.currentTimeMillis() + ".jpg");
    /**
     * Never reassigned in this class, so every gif download, including from the save button, lands
     * in this one Downloads file.
     */
    File gifFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "img" + System.currentTimeMillis() + ".gif");
    /**
     * Its downloadImage is called directly rather than through execute, so each download finishes
     * on the caller's thread before the caller reads saved.
     */
    DownloadSelctedIMG downloader = new DownloadSelctedIMG();
    MaterialFavoriteButton favoriteButton;
    private FavoriteDbHelper favoriteDbHelper;
    /**
     * Opened by favoriteinitialize and queried only by exists.
     */
    private SQLiteDatabase mDb;
    /**
     * Set by exists only when a row matches; a lookup with no match leaves the previous value in
     * place.
     */
    int favoriteId = 0;
    private int selectedPosition;
    /**
     * Mirrors the favorite button: showPopup sets it from the database and the button's click
     * handler flips it.
     */
    boolean isFavorite = false;
    String posterPath = "";
    String sharePath = "";
    ImageView popupThumbnail;
    /**
     * Taken from movieList's size right after the background load that fills movieList has been
     * started.
     */
    int favoriteCount = 0;


    /**
     * The list is kept as given; getItemCount and onBindViewHolder read it directly.
     */
    public GalleryOnlineAdapter(Context mContext, List<Image> images) {
        this.mContext = mContext;
        this.images = images;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            progressBar = view.findViewById(R.id.progress);
            // Every new holder reloads the shared zoomAnimation, so the popup buttons have an
            // animation once any row has been created.
            zoomAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_thumbnail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Image image = images.get(position);
        // The spinner is shown before each load and hidden in both listener callbacks, so it
        // disappears on failure as well as on success.
        holder.progressBar.setVisibility(View.VISIBLE);
        // Captured per bind so that a reused holder's click listener points at the item it
        // currently shows.
        final String small = image.getSmall();
        // thumbnail(0.8f) loads an 80% size version first. Both callbacks return false, so Glide
        // still puts the result, or its error handling, into the target.
        Glide.with(mContext).load(image.getSmall()).thumbnail(0.8f).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pictureUrl holds the URL of the last tapped item. The popup, downloader and
                // favorites all read it, so it must be set before showPopup.
                pictureUrl = small;
                showPopup(v);
            }
        });

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Raw AsyncTask whose doInBackground only delegates to downloadImage; the code here calls
     * downloadImage directly.
     */
    public class DownloadSelctedIMG extends AsyncTask {
        String path = "";
        // True only once gifFile or jpgFile holds the whole image of the last download.
        boolean saved = false;

        // Called directly on the calling thread, hence the permissive thread policy
        protected Void downloadImage(String... arg0) {
            // setThreadPolicy applies to the calling thread and stays in force after this method
            // returns.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            // Reset first so that a failed download reports false even after an earlier success.
            saved = false;
            try {

                // The source is the pictureUrl field, not the arguments, so it must be set before
                // any call.
                URL url = new URL(pictureUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                BufferedInputStream in = new BufferedInputStream(url.openStream());

                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // Reads one byte at a time until -1, holding the whole image in memory before any
                // file is opened.
                int i = 0;
                while ((i = in.read()) != -1) {
                    bos.write(i);
                }
                // The last three characters pick the file: ".../a.gif" gives "gif" and goes to
                // gifFile, while ".../a.jpeg" gives "peg" and, like every other ending, goes to
                // jpgFile. A URL shorter than three characters throws
                // StringIndexOutOfBoundsException, which neither catch handles.
                String ext = pictureUrl.substring(pictureUrl.length() - 3);
                FileOutputStream fout;
                if (ext.equals("gif")) {
                    fout = new FileOutputStream(gifFile);
                } else {
                    fout = new FileOutputStream(jpgFile);
                }
                fout.write(bos.toByteArray());
                fout.close();
                // Set only after the file is written and closed, so an IOException while writing
                // leaves saved false.
                saved = true;
                bos.flush();
                bos.close();
                in.close();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void cleanup(Void result) {
            super.onPostExecute(result);
            try {
                new File(path);
            } catch (Exception e) {
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            cleanup((Void) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Builds a new dialog for the current pictureUrl, wires every button, then sets the favorite
     * state from the database before showing it.
     */
    public void showPopup(View view) {
        popupDialog = new Dialog(mContext);
        popupDialog.setContentView(R.layout.custompopup);
        closeButton = popupDialog.findViewById(R.id.btnclose);
        whatsappButton = popupDialog.findViewById(R.id.btnwhatsapp);
        facebookButton = popupDialog.findViewById(R.id.btnfacebook);
        instagramButton = popupDialog.findViewById(R.id.btninstagram);
        messengerButton = popupDialog.findViewById(R.id.btnmessenger);
        downloadButton = popupDialog.findViewById(R.id.btndownload);
        moreButton = popupDialog.findViewById(R.id.btnmore);
        popupThumbnail = popupDialog.findViewById(R.id.thumbnail);
        favoriteButton = popupDialog.findViewById(R.id.favorite_button);
        // Must run before exists is called below, because it opens mDb, which exists queries.
        favoriteinitialize();
        // The popup loads the full pictureUrl rather than the small thumbnail URL used by the
        // grid.
        Glide.with(mContext).load(pictureUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(popupThumbnail);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearanim stops the shared animation on whichever button last ran it before this
                // button starts it again.
                clearanim();
                closeButton.startAnimation(zoomAnimation);
                popupDialog.dismiss();

            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                whatsappButton.startAnimation(zoomAnimation);
                // The first argument is the package prefix to look for and the second is the label
                // for the not-installed toast. The label ends in a space because the toast appends
                // "is not Installed" directly.
                buttonshare("com.whatsapp", "Whatsapp ");
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                facebookButton.startAnimation(zoomAnimation);
                buttonshare("com.facebook.katana", "Facebook ");
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                instagramButton.startAnimation(zoomAnimation);
                buttonshare("com.instagram.android", "Instagram ");
            }
        });
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                messengerButton.startAnimation(zoomAnimation);
                buttonshare("com.facebook.orca", "Messenger ");
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                moreButton.startAnimation(zoomAnimation);

                // Derived from the same pictureUrl that downloadImage uses, so it picks the same
                // file the download wrote.
                String ext = pictureUrl.substring(pictureUrl.length() - 3);
                downloader.downloadImage();
                if (!downloader.saved) {
                    Toast.makeText(mContext, "Download failed", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                if (ext.equals("gif")) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                            "stickydevelopers.com.lovechatimagesnew.provider", gifFile));
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                            "stickydevelopers.com.lovechatimagesnew.provider", jpgFile));
                }


                mContext.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFavorite decides between removing and adding, so it must match the database
                // state that showPopup loaded.
                if (isFavorite) {

                    {
                        favoriteDbHelper = new FavoriteDbHelper(mContext);
                        // Called for its side effect: exists refreshes favoriteId, so the delete
                        // below removes the row stored for this posterPath, including one added in
                        // the same popup session.
                        exists(posterPath);
                        favoriteDbHelper.deleteFavorite(favoriteId);
                        isFavorite = false;
                        Toast.makeText(mContext, "Removed from Favorite", Toast.LENGTH_SHORT).show();
                        favoriteButton.setFavorite(false);
                    }
                } else {
                    // saveFavorite inserts only when no row with this key exists, so tapping add
                    // again does not create duplicates.
                    favoriteButton.setFavorite(true);
                    saveFavorite();
                    isFavorite = true;
                    Toast.makeText(mContext, "Added to Favorite", Toast.LENGTH_SHORT).show();
                }

            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                downloadButton.startAnimation(zoomAnimation);
                downloadall();
            }
        });

        // The key is everything from index 32 on: a 40-character URL keeps its last 8 characters.
        // Shorter URLs throw. This must come after favoriteinitialize because exists needs mDb.
        posterPath = pictureUrl.substring(32);
        if (exists(posterPath)) {
            favoriteButton.setFavorite(true);
            isFavorite = true;
        } else {
            favoriteButton.setFavorite(false);
            isFavorite = false;
        }
        // A transparent window background leaves only the layout's own drawing visible around the
        // popup.
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupDialog.show();

    }

    /**
     * Needs a popup to have been built first, because the button fields are null until then.
     */
    public void clearanim() {
        closeButton.clearAnimation();
        whatsappButton.clearAnimation();
        facebookButton.clearAnimation();
        instagramButton.clearAnimation();
        messengerButton.clearAnimation();
        moreButton.clearAnimation();
        downloadButton.clearAnimation();
    }

    /**
     * Looks for any activity that takes an image/jpeg SEND and whose package starts with
     * sharename; break keeps the first match. Because the test is a prefix match, a package such
     * as "<sharename>.lite" also counts. The download runs only when a match is found.
     */
    private void buttonshare(String sharename, String appname) {
        appFound = false;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        Intent appShareIntent = new Intent(Intent.ACTION_SEND);
        // MATCH_DEFAULT_ONLY limits the results to activities that declare the DEFAULT category,
        // which is what startActivity can launch.
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.startsWith(sharename)) {
                appFound = true;
                String ext = pictureUrl.substring(pictureUrl.length() - 3);
                downloader.downloadImage();
                appShareIntent.setType("image/*");
                if (ext.equals("gif")) {
                    appShareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                            "stickydevelopers.com.lovechatimagesnew.provider", gifFile));
                } else {
                    appShareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                            "stickydevelopers.com.lovechatimagesnew.provider", jpgFile));
                }
                appShareIntent.setPackage(sharename);
                break;
            }
        }
        // Three outcomes: app found and file saved leads to the share; found but the download
        // failed leads to a failure toast; no app found leads to a not-installed toast.
        if (appFound && downloader.saved) {
            mContext.startActivity(appShareIntent);
        } else if (appFound) {
            Toast.makeText(mContext, "Download failed", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, appname + "is not Installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes any mDb opened by an earlier popup before opening a new one, so repeated popups do
     * not pile up open handles.
     */
    private void favoriteinitialize() {
        movieList = new ArrayList<>();
        favoriteDbHelper = new FavoriteDbHelper(mContext);
        getAllFavorite();
        if (mDb != null) {
            mDb.close();
        }
        mDb = new FavoriteDbHelper(mContext).getWritableDatabase();
        favoriteCount = movieList.size();
    }

    /**
     * Returns as soon as the task is started; movieList is cleared and refilled off the UI thread
     * later.
     */
    private void getAllFavorite() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                movieList.clear();
                movieList.addAll(favoriteDbHelper.getAllFavorite());
                return null;
            }
        }.execute();
    }

    /**
     * Uses selectionArgs, so the key is bound as a parameter and not pasted into the SQL. With
     * limit "1" the cursor has at most one row. As a side effect it stores that row's _id in
     * favoriteId, which the remove branch of the favorite button relies on.
     */
    public boolean exists(String posterPath) {
        String[] columns = {
                "_id",
                "posterpath",
        };


        // Filter results WHERE "posterpath" = posterPath
        String selection = "posterpath =?";
        String[] selectionArgs = {posterPath};

        Cursor cursor = mDb.query(
                "favorites",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null,               // The sort order
                "1"                 // limit
        );
        boolean exists = (cursor.getCount() > 0);
        if (cursor.moveToFirst()) {
            favoriteId = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return exists;
    }

    /**
     * Recomputes the key from pictureUrl the same way showPopup does, so add and remove act on the
     * same row.
     */
    public void saveFavorite() {
        favoriteDbHelper = new FavoriteDbHelper(mContext);
        favorite = new Movie();
        String posterPath = pictureUrl.substring(32);

        favorite.setPosterPath(posterPath);
        if (!exists(posterPath)) {
            favoriteDbHelper.addFavorite(favorite);
        }
    }

    public void downloadall() {
        // The folder is named after app_name at the external storage root. mkdir creates only one
        // level and its result is not checked.
        File mediaStorageDir = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        // Each save gets a fresh timestamped jpg name, and the share buttons then reuse this file.
        jpgFile = new File(mediaStorageDir.getPath(), "img" + System.currentTimeMillis() + ".jpg");

        downloader.downloadImage();
        if (!downloader.saved) {
            Toast.makeText(mContext, "Download failed", Toast.LENGTH_LONG).show();
            return;
        }

        // Asks the media scanner to index the new file so gallery apps can list it.
        Intent media = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        String ext = pictureUrl.substring(pictureUrl.length() - 3);
        if (ext.equals("gif")) {
            media.setData(Uri.fromFile(gifFile));
        } else {
            media.setData(Uri.fromFile(jpgFile));
        }


        mContext.sendBroadcast(media);


        Toast.makeText(mContext, "Downloaded to Folder :-" + mContext.getResources().getString(R.string.app_name), Toast.LENGTH_LONG).show();

    }

    /**
     * Receives the touched row view and its adapter position.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Feeds every intercepted event to gestureDetector and reports taps and long presses through
     * clickListener.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true on the up
                    // event of a single tap, which is how onInterceptTouchEvent recognises a
                    // click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are found through the detector's own callback, so they are
                    // reported even though onInterceptTouchEvent never fires a click for them.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so the RecyclerView keeps scrolling and delivering events to its rows;
            // this listener only observes.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    }
}
