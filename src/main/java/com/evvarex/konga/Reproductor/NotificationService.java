/*
 * Runs a foreground service that shows a media-control notification, with a collapsed and an
 * expanded custom layout, and sends its button taps back to a MusicService. Clients bind through
 * NotificationBinder and must call setMusicService first, because that builds both layouts, the
 * tap intents and the notification, and starts the service in the foreground under id 101.
 * setTrack then fills in the title, artist and artwork. Each button tap returns here as a start
 * intent whose action string onStartCommand matches. views, bigViews and status are shared state
 * that is changed in place and re-sent with notify(101, status).
 */
package com.evvarex.konga.Reproductor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.evvarex.konga.Login;
import com.evvarex.konga.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class NotificationService extends Service {

    /**
     * Handed to every client that binds, and gives access to this instance.
     */
    private  final IBinder notificationBind = new NotificationBinder();
    PendingIntent pendingIntent;
    Intent notificationIntent;
    Track actualTrack;
    String actualArtist;
    Notification status;
    RemoteViews views;
    RemoteViews bigViews;
    MusicService musicService;
    NotificationManager notificationManager;
    private RequestCreator songImage;

    @Override
    public void onDestroy() {
        // Passing true also removes the notification that startForeground posted.
        stopForeground(true);
        stopSelf();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return notificationBind;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or the start-foreground action does nothing here and simply returns
        // START_STICKY.
        if (intent != null && !intent.getAction().equals(
                "com.marothiatechs.customnotification.action.startforeground")) {
            if (intent.getAction().equals("com.marothiatechs.customnotification.action.prev")) {
                musicService.playPrev();
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.play")) {
                // When playStop returns true the button shows the play arrow, otherwise the pause
                // icon, and both layouts are kept in step.
                if (musicService.playStop(true)) {
                    Log.v("playStop", "true");
                    views.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_play_arrow_white_24dp);
                    bigViews.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_play_arrow_white_24dp);
                }else {
                    Log.v("playStop", "false");
                    views.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_pause_white_24dp);
                    bigViews.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_pause_white_24dp);
                }
                // Changing a RemoteViews only reaches the shade once the notification is posted
                // again, and reusing id 101 replaces the foreground notification instead of adding
                // a second one.
                notificationManager.notify(101, status);
            } else if (intent.getAction().equals(
                    "com.marothiatechs.customnotification.action.next")) {
                musicService.playNext();
            } else if (intent.getAction().equals(
                    "com.marothiatechs.customnotification.action.stopforeground")) {
                musicService.stop();
                // Calling onDestroy directly drops the foreground notification and asks the system
                // to stop the service.
                onDestroy();
            }
        }
        return START_STICKY;
    }

    /**
     * Builds both layouts with the default album art, wires the four buttons and the body tap,
     * then posts the notification in the foreground.
     */
    private void createNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Using RemoteViews to bind custom layouts into Notification
        views = new RemoteViews(getPackageName(), R.layout.status_bar);
        bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);
        views.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(this));
        bigViews.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(this));
        // A tap on the notification opens the app at its launcher activity.
        notificationIntent = new Intent(this, Login.class);
        notificationIntent.setAction("com.marothiatechs.customnotification.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Every PendingIntent here uses request code 0, so the four button intents are kept apart
        // only by their different action strings.
        pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        // Button intents target this same service, so each tap comes back through onStartCommand.
        Intent previousIntent = new Intent(this, NotificationService.class);
        previousIntent.setAction("com.marothiatechs.customnotification.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);
        Intent playIntent = new Intent(this, NotificationService.class);
        playIntent.setAction("com.marothiatechs.customnotification.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);
        Intent nextIntent = new Intent(this, NotificationService.class);
        nextIntent.setAction("com.marothiatechs.customnotification.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);
        Intent closeIntent = new Intent(this, NotificationService.class);
        closeIntent.setAction("com.marothiatechs.customnotification.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        // The same PendingIntent goes on both layouts so a button acts the same whether the
        // notification is collapsed or expanded.
        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        views.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        showNotification();
    }

    private void showNotification(){

        // The builder setters for custom views are used from API 24, and on older versions the
        // same fields are set on the built Notification.
        if (Build.VERSION.SDK_INT >= 24) {

            status = new Notification.Builder(this)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.drawable.ic_album_white_24dp)
                    .setCustomContentView(views)
                    .setCustomBigContentView(bigViews)
                    .setCustomHeadsUpContentView(views) // only in api 24
                    .build();
        } else {
            status = new Notification.Builder(this).build();
            status.icon = R.drawable.ic_album_white_24dp;
            status.contentView = views;
            status.bigContentView = bigViews;
        }

        // Plain assignment, so this replaces any flags the builder set with just the ongoing flag.
        status.flags = Notification.FLAG_ONGOING_EVENT;

        status.contentIntent = pendingIntent;

        // Id 101 is shared with every later notify call and with the Picasso loads, so they all
        // update this one notification.
        startForeground(101, status);
    }

    /**
     * Sets the pause icon, title and artist on both layouts, but does not post the notification
     * itself.
     */
    private void modificarNotificacion(){
        views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_white_24dp);
        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_white_24dp);
        views.setTextViewText(R.id.status_bar_track_name, actualTrack.getTitle());
        bigViews.setTextViewText(R.id.status_bar_track_name, actualTrack.getTitle());
        views.setTextViewText(R.id.status_bar_artist_name, actualArtist);
        bigViews.setTextViewText(R.id.status_bar_artist_name, actualArtist);

        // With an artwork URL, Picasso loads the image into each layout and re-posts notification
        // 101 once it arrives; without one, the text changes only show at the next notify.
        if(actualTrack.getArtworkURL() != null) {
            songImage = Picasso.with(getApplicationContext()).load(actualTrack.getArtworkURL());
            songImage.into(bigViews, R.id.status_bar_album_art, 101, status);
            songImage.into(views, R.id.status_bar_album_art, 101, status);
        }
    }

    /**
     * Must be called before setTrack, setPlayImg or setPauseImg, since it creates views, bigViews,
     * status and notificationManager.
     */
    public void setMusicService(MusicService ms){
        musicService = ms;
        createNotification();
    }

    public void setTrack(Track t, String artist){
        actualTrack = t;
        actualArtist = artist;
        modificarNotificacion();
    }

    /**
     * Lets clients show the play icon when playback changes outside the notification, and re-posts
     * notification 101 right away.
     */
    public void setPlayImg(){
        views.setImageViewResource(R.id.status_bar_play,
                R.drawable.ic_play_arrow_white_24dp);
        bigViews.setImageViewResource(R.id.status_bar_play,
                R.drawable.ic_play_arrow_white_24dp);
        notificationManager.notify(101, status);
    }
    public void setPauseImg(){
        views.setImageViewResource(R.id.status_bar_play,
                R.drawable.ic_pause_white_24dp);
        bigViews.setImageViewResource(R.id.status_bar_play,
                R.drawable.ic_pause_white_24dp);
        notificationManager.notify(101, status);
    }

    public class NotificationBinder extends Binder { //class to bind
        NotificationService getService() { // return this instance of NotificationService so clients can call public methods
            return NotificationService.this;
        }
    }

}
