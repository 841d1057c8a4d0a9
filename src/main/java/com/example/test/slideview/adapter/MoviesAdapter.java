/*
 * Shows a grid of poster thumbnails and, for a tapped poster, a popup to share the image or mark
 * it as a favorite. Binding loads each full poster URL with Glide. A tap copies that URL into the
 * shared pictureUrl field and builds the popup. The share buttons download pictureUrl into the one
 * imageFile and pass it to another app through a FileProvider URI. The favorite toggle reads and
 * writes the local favorites table, keyed by the path part of pictureUrl, through mDb, which
 * favoriteinitialize opens before exists is called.
 */
package com.example.test.slideview.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.test.slideview.data.FavoriteDbHelper;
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

/**
 * Grid adapter for poster thumbnails. Tapping a thumbnail opens a popup dialog with share buttons
 * and a favorite toggle. The popup, the download and the favorite lookup all work on the URL last
 * stored in pictureUrl.
 */
public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

    /**
     * Used for Glide, the popup dialog, toasts, the favorites database helper and starting share
     * activities.
     */
    private Context mContext;
    private List<Movie> movieList;
    private List<Movie> favoriteList;
    /**
     * The dialog and the view fields below it are replaced on every showPopup call, so the
     * listeners and clearanim always act on the newest popup.
     */
    Dialog popupDialog;
    Button closeButton;
    Button whatsappButton;
    Button facebookButton;
    Button instagramButton;
    Button messengerButton;
    Button downloadButton;
    Button moreButton;
    /**
     * Every view holder constructor loads this again and overwrites it, so all popup buttons share
     * the last loaded instance.
     */
    Animation zoomInAnimation;
    ImageView popupThumbnail;
    MaterialFavoriteButton favoriteButton;
    private Movie favorite;
    private FavoriteDbHelper favoriteDbHelper;
    private SQLiteDatabase mDb;


    private int selectedPosition;

    String placeholder = "";
    /**
     * Full URL of the last tapped poster; the popup image, the download, posterKey and
     * saveFavorite all read it.
     */
    private String pictureUrl = "";

    /**
     * Set by buttonshare only when an installed app's package starts with the requested prefix.
     */
    boolean shareReady = false;
    /**
     * The name is fixed once, when the adapter is created, so every download overwrites this same
     * file and every share sends it.
     */
    File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "img" + System.currentTimeMillis() + ".jpg");


    /**
     * A single instance whose doInBackground is called directly, not through execute, so it can be
     * reused for each share; an AsyncTask object can be executed only once.
     */
    DownloadSelctedIMG downloadTask = new DownloadSelctedIMG();
    /**
     * Written by exists when a matching row is found; the favorite toggle's delete path reads it.
     */
    int favoriteId = 0;
    /**
     * Tracks whether the current popup's poster is stored as a favorite, so the toggle knows
     * whether to delete or save.
     */
    boolean isFavorite = false;
    /**
     * Path part of pictureUrl, set in showPopup and passed to exists.
     */
    String posterKey = "";
    String posterName = "";
    int favoriteCount = 0;



    /**
     * Holds the thumbnail image and its loading spinner for one grid cell.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView userrating;
        public ImageView thumbnail;
        public ProgressBar progressBar;


        public MyViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.thumbnail);
            progressBar = view.findViewById(R.id.progress);
            // Relies on mContext already being set by the adapter constructor, which runs before
            // any holder is created.
            zoomInAnimation = AnimationUtils.loadAnimation(mContext,R.anim.zoom_in);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getAdapterPosition();
                }
            });
        }
    }


    /**
     * Keeps the caller's list itself, so getItemCount and binding see later changes to it.
     */
    public MoviesAdapter(Context mContext, List<Movie> movieList) {
        this.mContext = mContext;
        this.movieList = movieList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_thumbnail, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The prefix before getPosterPath() is 32 characters long: 7 for the scheme, 17 for the
        // host, 8 for "/images/". showPopup and saveFavorite strip exactly 32 characters to get
        // the path back as the favorites key.
        final String posterUrl = "http://www.photo.example/images/" + movieList.get(position).getPosterPath();

        // The spinner shows while Glide loads and is hidden in both callbacks, whether the load
        // succeeds or fails.
        holder.progressBar.setVisibility(View.VISIBLE);
        Glide.with(mContext)
                .load(posterUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide still put the drawable into holder.thumbnail.
                        return false;
                    }

                })
                .into(holder.thumbnail);


        // Set on every bind because holders are recycled; each listener captures the posterUrl of
        // the position it was bound for.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before showPopup, which reads it straight away for the popup
                // image and the favorite key.
                pictureUrl = posterUrl;
                showPopup(v);
            }
        });

    }


    @Override
    public int getItemCount() {
        return movieList.size();
    }


    public void showPopup(View v) {
        popupDialog = new Dialog(mContext);
        // A new dialog is built on every tap, so nothing from an earlier popup carries over except
        // the adapter fields.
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

        // The download button stays hidden; only the share buttons trigger downloads.
        downloadButton.setVisibility(View.INVISIBLE);

        // Opens mDb, so it has to run before the exists call further down.
        favoriteinitialize();
        Glide.with(mContext)
                .load(pictureUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        return false;
                    }



                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }

                })
                .into(popupThumbnail);




        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                closeButton.startAnimation(zoomInAnimation);
                popupDialog.dismiss();
            }
        });

        // Each app button passes a package prefix and a display name; buttonshare checks that an
        // app with that prefix is installed before downloading.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                whatsappButton.startAnimation(zoomInAnimation);
                buttonshare("com.whatsapp", "Whatsapp ");
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                facebookButton.startAnimation(zoomInAnimation);
                buttonshare("com.facebook.katana", "Facebook ");


            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                instagramButton.startAnimation(zoomInAnimation);
                buttonshare("com.instagram.android", "Instagram ");
            }
        });

        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                messengerButton.startAnimation(zoomInAnimation);
                buttonshare("com.facebook.orca", "Messenger ");
            }
        });

        // Unlike the app buttons, this shares through the system chooser, so any app that accepts
        // images can receive the file.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                moreButton.startAnimation(zoomInAnimation);

                // Downloads synchronously on the calling thread
                downloadTask.doInBackground();
                if (!downloadTask.saved) {
                    Toast.makeText(mContext, "Download failed", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // FileProvider turns imageFile into a content URI the receiving app can read; the
                // authority string has to match the provider declared in the manifest.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                        "stickydevelopers.com.lovechatimagesnew.provider", imageFile
                ));
                mContext.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        // The toggle reads isFavorite, set when the popup opened, to choose between delete and
        // save.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFavorite) {
                    // A fresh helper is made here before deleting by favoriteId.
                    favoriteDbHelper = new FavoriteDbHelper(mContext);
                    // exists also refreshes favoriteId as a side effect, and deleteFavorite below
                    // uses that id.
                    exists(posterKey);
                    favoriteDbHelper.deleteFavorite(favoriteId);
                    isFavorite = false;
                    Toast.makeText(mContext, "Removed from Favorite", Toast.LENGTH_SHORT).show();
                    favoriteButton.setFavorite(false);
                } else {
                    // saveFavorite itself checks exists, so a second tap cannot add a duplicate
                    // row.
                    favoriteButton.setFavorite(true);
                    saveFavorite();
                    isFavorite = true;
                    Toast.makeText(mContext, "Added to Favorite", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // The key is what saveFavorite stores in the posterpath column, so the lookup matches rows
        // this adapter saved earlier.
        posterKey = pictureUrl.substring(32);
        if (exists(posterKey)) {
            favoriteButton.setFavorite(true);
            isFavorite = true;
        } else {
            favoriteButton.setFavorite(false);
            isFavorite = false;
        }

        // A transparent window background leaves only the custom layout visible.
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try {
            // Any exception while showing the dialog is shown as a toast instead of being thrown.
            popupDialog.dismiss();
            popupDialog.show();
        } catch (Exception e) {

            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Stops any running zoom on the popup buttons so that only the button just pressed animates.
     */
    public void clearanim() {
        closeButton.clearAnimation();
        whatsappButton.clearAnimation();
        facebookButton.clearAnimation();
        instagramButton.clearAnimation();
        messengerButton.clearAnimation();
        moreButton.clearAnimation();
    }

    /**
     * Asks the package manager for activities that accept ACTION_SEND with image/jpeg and picks
     * the first whose package starts with packageName. Only then does it download and target that
     * package. If an app matches and the file was saved, the share starts; if it matches but the
     * download failed, a failure toast shows; otherwise a not-installed toast shows.
     */
    private void buttonshare(String packageName, String appName) {
        shareReady = false;
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        // A separate intent from sharingIntent, which is only used for the package query.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.startsWith(packageName)) {


                shareReady = true;

                downloadTask.doInBackground();
                shareIntent.setType("image/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext,
                        "stickydevelopers.com.lovechatimagesnew.provider", imageFile));
                shareIntent.setPackage(packageName);

                // Stopping at the first match means the download runs at most once per tap.
                break;
            }
        }
        if (shareReady && downloadTask.saved) {
            mContext.startActivity(shareIntent);
        } else if (shareReady) {
            Toast.makeText(mContext, "Download failed", Toast.LENGTH_LONG).show();
        } else {

            // appName ends with a space, giving for example "Whatsapp is not Installed".
            Toast.makeText(mContext, appName + "is not Installed", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Closes any mDb left from an earlier popup before opening a new writable one, so repeated
     * popups do not keep extra connections open.
     */
    private void favoriteinitialize() {
        favoriteList = new ArrayList<>();
        favoriteDbHelper = new FavoriteDbHelper(mContext);
        getAllFavorite();
        if (mDb != null) {
            mDb.close();
        }
        mDb = new FavoriteDbHelper(mContext).getWritableDatabase();

        favoriteCount = favoriteList.size();


    }

    /**
     * Fills favoriteList on a background thread; the list is not yet filled when this method returns.
     */
    private void getAllFavorite() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The list is cleared and refilled on a worker thread.
                favoriteList.clear();
                favoriteList.addAll(favoriteDbHelper.getAllFavorite());
                return null;
            }

        }.execute();
    }

    /**
     * Queries at most one row whose posterpath equals the argument and returns whether one exists.
     * If a row is found, favoriteId is set to its _id. If none is found, favoriteId keeps its
     * earlier value.
     */
    public boolean exists(String posterPath) {

        boolean result = false;

        Cursor cursor = mDb.query("favorites", new String[]{"_id", "posterpath"}, "posterpath =?", new String[]{posterPath}, null, null, null, "1");

        if (cursor.getCount() > 0) {
            result = true;
        }

        if (cursor.moveToFirst()) {
            favoriteId = cursor.getInt(cursor.getColumnIndex("_id"));
        }

        // The cursor is closed before returning on every path that reaches here.
        cursor.close();
        return result;

    }

    public void saveFavorite() {
        favoriteDbHelper = new FavoriteDbHelper(mContext);
        // The Movie carries only the poster path; the other fields are left at their defaults.
        favorite = new Movie();

        String posterPath = pictureUrl.substring(32);
        favorite.setPosterPath(posterPath);
        if (!exists(posterPath)) {
            favoriteDbHelper.addFavorite(favorite);
        }

    }


    // Downloads the image at pictureUrl into imageFile
    public class DownloadSelctedIMG extends AsyncTask<String, Void, Void> {
        /**
         * Only onPostExecute reads this.
         */
        String filePath = "";
        // True only once imageFile holds the whole image of the last download.
        boolean saved = false;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Allowing all StrictMode operations lets the network read run on whatever thread
            // calls this, including the UI thread when the click handlers call it directly.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // Reset first, so a failed download is not mistaken for an earlier success.
            saved = false;
            URL url = null;
            try {
                url = new URL(pictureUrl);


                URLConnection ucon = url.openConnection();
                ucon.connect();

//this will be used in reading the data from the internet
                BufferedInputStream bis = new BufferedInputStream(url.openStream());

                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

                // The body is read one byte at a time into memory and written to the file in one
                // go, so the file is only written once the whole stream has arrived.
                int current = bis.read();
                while (current != -1) {

                    bytearrayoutputstream.write(current);
                    current = bis.read();
                }

                FileOutputStream fileoutputstream = new FileOutputStream(imageFile);
                fileoutputstream.write(bytearrayoutputstream.toByteArray());
                fileoutputstream.close();
                // Set only after the file has been written and closed; an exception anywhere above
                // leaves it false.
                saved = true;
                bytearrayoutputstream.flush();
                bytearrayoutputstream.close();
                bis.close();
            } catch (MalformedURLException e1) {
                // Errors are only printed; saved tells the callers whether the file was written.
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * This runs only when the task is started through execute; the direct doInBackground calls
         * from the click handlers never reach it.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {

                new File(filePath);
            } catch (Exception e) {
            }

        }
    }

}
