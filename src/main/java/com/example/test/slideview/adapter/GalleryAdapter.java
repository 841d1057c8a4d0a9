/*
 * Binds a list of Image models to RecyclerView thumbnails. Glide loads each thumbnail from a
 * drawable resource whose name is the model's small name followed by the item position. Tapping a
 * thumbnail stores that name and its resource URI in adapter fields that every item shares, then
 * opens a dialog showing the image with share buttons. A share decodes the stored drawable,
 * inserts it into the MediaStore and sends the new URI in an ACTION_SEND intent, either to one
 * package or through a chooser. The dialog views live in fields, so showPopup must run before
 * clearanim or any share handler uses them.
 */
package com.example.test.slideview.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.example.test.slideview.model.Image;
import com.github.ivbaranov.mfb.MaterialFavoriteButton;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import emoicons.com.slides.R;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {


    /**
     * Held by reference as given; position indexes into it directly, so its size must match what
     * getItemCount reports.
     */
    private List<Image> images;
    public Context mContext;
    /**
     * The dialog and its views are rebuilt and reassigned on every showPopup call; these fields
     * always point at the most recently opened dialog.
     */
    ImageView popupThumbnail;
    Button closeButton, whatsappButton, facebookButton, instagramButton, messengerButton, moreButton, downloadButton;
    Dialog popupDialog;
    /**
     * One Animation instance shared by every popup button, so starting it on one button while
     * another still runs it would couple them; clearanim handles that.
     */
    Animation animation;
    MaterialFavoriteButton favoriteButton;
    /**
     * Set on each thumbnail tap to the android.resource URI of the chosen drawable, then read by
     * showPopup and by the download task.
     */
    private String pictureUrl =""; // picture Url or IMG name
    /**
     * Reset at the start of each buttonshare call, so a result from an earlier share never carries
     * over.
     */
    boolean appFound = false;
    /**
     * The timestamp is taken once when the adapter is constructed, so every download through this
     * adapter targets the same file path.
     */
    File imageFile = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS), "img" + System.currentTimeMillis()+ ".jpg");
    DownloadSelctedIMG downloadTask=new DownloadSelctedIMG();
    /**
     * Resource name resolved with getIdentifier by the share handlers; it must name a drawable in
     * this app's package.
     */
    String selectedImageName = "";

    public GalleryAdapter(Context mContext, List<Image> images) {
        this.mContext = mContext;
        this.images = images;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail ;
        public ProgressBar progressBar;

        public MyViewHolder(View view) {

            super(view);

            thumbnail = view.findViewById(R.id.thumbnail);
            progressBar = view.findViewById(R.id.progress);
            progressBar.setVisibility(View.GONE);

        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_thumbnail, parent, false);
        // Reloaded each time a holder is created; later loads replace the shared instance that the
        // popup buttons use.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Image image = images.get(position);

        // The position is appended to the name, e.g. getSmall() "pic" at position 3 gives "pic3",
        // so each row needs its own numbered drawable.
        final String smallName = image.getSmall()+ position; //IMG name

        final String imageUri = "android.resource://"+mContext.getPackageName()+"/drawable/"+image.getSmall()+position;

        // thumbnail(0.8f) shows a quick load at 80% of the target size while the full request
        // finishes; both listener methods return false so Glide still sets the result or error
        // itself.
        Glide.with(mContext).load(Uri.parse(imageUri)).thumbnail(0.8f).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                return false;
            }
        }).into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showPopup and the share handlers read these fields rather than parameters, so
                // they must be assigned before the popup opens.
                selectedImageName = smallName;
                pictureUrl = imageUri;
                showPopup(view);
            }
        });


    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void showPopup(View v) {

            popupDialog =new Dialog(mContext);
            popupDialog.setContentView(R.layout.custompopup);
            closeButton =popupDialog.findViewById(R.id.btnclose);
            whatsappButton =popupDialog.findViewById(R.id.btnwhatsapp);
            facebookButton =popupDialog.findViewById(R.id.btnfacebook);
            instagramButton =popupDialog.findViewById(R.id.btninstagram);
            messengerButton =popupDialog.findViewById(R.id.btnmessenger);
            moreButton =popupDialog.findViewById(R.id.btnmore);
            popupThumbnail = popupDialog.findViewById(R.id.thumbnail);
            downloadButton =popupDialog.findViewById(R.id.btndownload);
            favoriteButton =popupDialog.findViewById(R.id.favorite_button);


            // These two buttons are hidden and get no click handlers in this popup.
            downloadButton.setVisibility(View.INVISIBLE);
            favoriteButton.setVisibility(View.INVISIBLE);

        // Loads the URI that the thumbnail click stored just before calling this method.
        Glide.with(mContext).load(Uri.parse(pictureUrl)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                return false;
            }
        }).into(popupThumbnail);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button shares one Animation, so running animations are cleared first;
                // closing then dismisses the dialog regardless of the animation.
                clearanim();
                closeButton.startAnimation(animation);
                popupDialog.dismiss();
            }
        });
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearanim();
                    whatsappButton.startAnimation(animation);
                    // The display name carries a trailing space because the not-installed toast
                    // appends "is not Installed" directly.
                    buttonshare("com.whatsapp", "Whatsapp ");
                }
            });

            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearanim();
                    facebookButton.startAnimation(animation);
                    buttonshare("com.facebook.katana", "Facebook ");
                }
            });

            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearanim();
                    instagramButton.startAnimation(animation);
                    buttonshare("com.instagram.android","Instagram ");
                }
            });

            messengerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearanim();
                    messengerButton.startAnimation(animation);
                    buttonshare("com.facebook.orca","Messenger ");
                }
            });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearanim();
                moreButton.startAnimation(animation);
                // No package is set here, so the system chooser lists every app that accepts the
                // image.
                Intent shareIntent =new Intent(Intent.ACTION_SEND);
                int id = mContext.getResources().getIdentifier(selectedImageName, "drawable", mContext.getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // insertImage stores the bitmap in the shared image collection under the title
                // "Title" and returns a content URI string; each share adds a new entry.
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "Title", null));
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);


                mContext.startActivity(Intent.createChooser(shareIntent, "Share via"));

            }
        });
        // A transparent window background lets only the custom layout's own drawing show around
        // the popup.
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         // A failure to show the dialog is logged and swallowed, leaving the adapter's popup
         // fields set to the unshown dialog.
         try {
                popupDialog.show();
            } catch (Exception e) {
                   Log.e("GalleryAdapter", "Json parsing error: " + e.getMessage());
            }
    }

    /**
     * Dereferences the popup button fields, so it only works after showPopup has assigned them.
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
     * Queries which activities accept an image/jpeg ACTION_SEND, and shares to the target only if
     * one of them belongs to a package starting with the given prefix; otherwise it shows a toast.
     */
    private void buttonshare(String packageName, String nameApp) {
        appFound = false;
        Intent shareIntent =new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        Intent appShareIntent = new Intent(Intent.ACTION_SEND);
        // MATCH_DEFAULT_ONLY limits results to activities that declare the default category,
        // matching what startActivity would resolve.
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo info : resInfo){
            // A prefix match, so a package whose name merely starts with the given name also
            // counts; the first match stops the loop.
            if (info.activityInfo.packageName.startsWith(packageName)){
                appFound = true;
                int id = mContext.getResources().getIdentifier(selectedImageName, "drawable", mContext.getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "Title", null));
                appShareIntent.setType("image/*");
                appShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The intent targets the exact name passed in, not the package that matched, e.g.
                // prefix match on a longer name still sends to the shorter one.
                appShareIntent.setPackage(packageName);
                break;
            }
        }
        if(appFound){
            mContext.startActivity(appShareIntent);
        }else{
            // Example: nameApp "Messenger " produces the text "Messenger is not Installed".
            Toast.makeText(mContext, nameApp+"is not Installed", Toast.LENGTH_LONG).show();}
    }

    /**
     * Background task that copies the content at pictureUrl into imageFile; the URL passed to
     * execute is not read, only the adapter field.
     */
    public class DownloadSelctedIMG extends AsyncTask<String, Void, Void> {
        String filePath = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(String... f_url) {
            return downloadImage(f_url);
        }


        protected Void downloadImage(String... params) {
            // Relaxes the StrictMode policy of whichever thread runs this method.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            try {
                // Reads the whole response into memory one byte at a time, then writes the buffer
                // to imageFile in a single call; any IO or URL error is printed and the task still
                // returns null.
                URL url = new URL(pictureUrl);
                URLConnection ucon = url.openConnection();
                ucon.connect();
                InputStream inputStream = new BufferedInputStream(url.openStream());
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                int current = 0;
                // read() yields -1 only at end of stream, so the loop ends there and each byte
                // value 0 to 255 is copied unchanged.
                while ((current = inputStream.read()) != -1) {
                    outputStream.write(current);
                }
                FileOutputStream fos = new FileOutputStream(imageFile);
                fos.write(outputStream.toByteArray());
                fos.close();
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            onPostDownload(result);
        }
        /**
         * Called from onPostExecute, so it runs on the main thread after the background copy has
         * finished or failed.
         */
        protected void onPostDownload(Void result) {
            super.onPostExecute(result);
            try {
                new File(filePath);
            } catch (Exception e) { }
        }
    }

    /**
     * Observes touches on a RecyclerView to report taps and long presses with the touched child's
     * position, without consuming any event.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener listener) {
            clickListener = listener;
            // onSingleTapUp returns true, which makes the detector's onTouchEvent return true on
            // the up event of a tap; onInterceptTouchEvent uses that as its click signal.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    // Finds the child under the press point; a long press on empty space finds
                    // null and reports nothing.
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (child != null && listener != null) {
                        listener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // Short-circuit order means the detector is fed events only while a child lies under
            // the finger and a listener exists, so taps that start on empty space are never
            // tracked.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(event)) {
                clickListener.onClick(child, recyclerView.getChildPosition(child));
            }
            // Returning false keeps the RecyclerView and its children handling every touch
            // normally, including scrolling.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) { }
    }

    /**
     * Callback pair used by RecyclerTouchListener; position is the adapter position of the touched
     * child.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


}
