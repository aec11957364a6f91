/*
 * Streams tracks from a list through an ExoPlayer instance inside a bound service, and drives a
 * player screen whose views and buttons are handed in through setFragInfo. Clients bind, call
 * setList and setFragInfo, then start playback with go or playStop; setPos builds the media
 * source, and playPrev, playNext and the STATE_ENDED callback move through the list, wrapping at
 * both ends. A self-reposting Runnable refreshes the seek bar and the elapsed time while
 * reproduciendo is true. A companion NotificationService is bound and started on the first
 * playback and told the current track on each change; stop and onDestroy unbind it.
 */
package com.evvarex.konga.Reproductor;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.evvarex.konga.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * Listens to its own player's events; only onPlayerStateChanged reacts, and the other callbacks
 * are empty.
 */
public class MusicService extends Service implements
        ExoPlayer.EventListener {

    /**
     * Holds this so that the anonymous ServiceConnection can hand the service to
     * NotificationService, since this inside the connection means the connection itself.
     */
    MusicService musicService;

    /**
     * These views are set only by setFragInfo, and every playback path writes to them, so
     * setFragInfo must run before go, playStop or stop.
     */
    private Button ant;
    private Button sig;
    private Button actual;
    private TextView textView_track;
    private ImageView imageView_track;
    private SeekBar seekBar;
    private TextView textView_tiempoActual;
    private TextView textView_tiempoFinal;

    /**
     * True from setPos until a pause or stop; playStop uses it to choose between pausing and
     * resuming, and UpdateSongTime only updates the views while it is set.
     */
    private boolean reproduciendo = false;

    private SimpleExoPlayer player;

    private ArrayList<Track> tracks;
    private int trackPosn;
    private final IBinder musicBind = new MusicBinder();
    private long songPos = 0;
    private String songTitle = "";
    /**
     * Appended as a query string to every stream URL in setPos.
     */
    private final String ID_Soundcloud = "?client_id=YOUR_SOUNDCLOUD_CLIENT_ID";
    private RequestCreator songImage;
    private String artist_act;
    /**
     * Created along with the service on the main thread, so the Runnable it runs can update views.
     */
    private Handler myHandler = new Handler();

    /**
     * Millisecond sizes used by getTiempo.
     */
    final int HOUR = 3600000;
    final int MINUTE = 60000;
    final int SECOND = 1000;

    NotificationService notificationService;
    Intent notificationIntent;
    Boolean notificationBound = false;

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The player is stopped and released when the last client unbinds; returning false means
        // onRebind is not called for a later bind.
        if (player!= null) {
            player.stop();
            player.release();
        }
        return false;
    }

    public MusicService() {
        super();
    }

    // Se crea el player y se escuchan sus cambios
    @Override
    public void onCreate() {
        super.onCreate();
        musicService = this;
        trackPosn = 0;
        // 1. Create a default TrackSelector
        Handler mainHandler = new Handler();
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        TrackSelector<MappingTrackSelector.MappedTrackInfo> trackSelector =
                new DefaultTrackSelector(mainHandler, videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player =
                ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector, loadControl);
        // Routes this player's state changes to the callbacks below.
        player.addListener(this);
    }

    public void setList(ArrayList<Track> theSongs,String artista) {
        // Only replaces the list and rewinds to the first track; nothing plays until go or
        // playStop.
        tracks = theSongs;
        artist_act = artista;
        trackPosn = 0;
    }

    /**
     * Formats milliseconds as m:ss, or as h:m:ss from one hour up; only the seconds are
     * zero-padded, so 3723000 gives 1:2:03 and 65000 gives 1:05.
     */
    String getTiempo(long milis) {
        String segundosActual;

        // 216000000 ms is 60 hours, so the hour count starts again from zero beyond that.
        long h = ((milis % 216000000)) / HOUR;
        long m = ((milis % HOUR)) / MINUTE;
        long s = ((milis % MINUTE)) / SECOND;

        if (s < 10) {
            if (h > 0)
                segundosActual = String.valueOf(h) + ":" + String.valueOf(m) + ":0" + String.valueOf(s);
            else
                segundosActual =  String.valueOf(m) + ":0" + String.valueOf(s);
        } else {
            if (h > 0)
                segundosActual = String.valueOf(h) + ":" + String.valueOf(m) + ":" + String.valueOf(s);
            else
                segundosActual = String.valueOf(m) + ":" + String.valueOf(s);
        }

        return segundosActual;
    }

    /**
     * Reposts itself every 900 ms for the life of the service, and each setPos posts it again;
     * only the removeCallbacks in onDestroy takes it off the queue.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            Long tiempoActual = player.getCurrentPosition();
            if (reproduciendo) {
                // Progress is in milliseconds, matching the maximum set from the duration in
                // onPlayerStateChanged.
                seekBar.setProgress((int) player.getCurrentPosition());
                textView_tiempoActual.setText(getTiempo(tiempoActual));
            }
            myHandler.postDelayed(this, 900);
        }
    };

    /**
     * These empty callbacks exist only to satisfy ExoPlayer.EventListener.
     */
    @Override
    public void onLoadingChanged(boolean b) {
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object o) {

    }


    @Override
    public void onPlayerError(ExoPlaybackException e) {
    }

    @Override
    public void onPositionDiscontinuity() {

    }


    // Seteo los componentes que necesitan cambiar con el tiempo y les coloco los listeners
    public void setFragInfo(TextView textView, ImageView imageView,Button prev,Button act, Button next, SeekBar seek_bar, TextView textView_actual, TextView textView_final)
    {
        textView_track = textView;
        imageView_track = imageView;
        ant = prev;
        actual = act;
        sig = next;
        seekBar = seek_bar;
        textView_tiempoActual = textView_actual;
        textView_tiempoFinal = textView_final;
        // Listeners are attached to the views just passed in, so calling setFragInfo again with
        // new views moves the controls to them.
        setListeners();
    }

    public boolean playStop(boolean desdeNotificacion)
    {
        // Returns true when this call paused playback and false when it started or resumed it.
        boolean retorno = false;
        if (reproduciendo)
        {
            // The position is saved and the player is stopped rather than paused, so resuming goes
            // back through setPos and prepares the stream again.
            songPos = player.getCurrentPosition();
            actual.setBackground(getDrawable(getApplicationContext(),R.drawable.ic_play_arrow_white_24dp));
            // When the toggle comes from the notification, the notification has already changed
            // its own button, so it is updated here only for presses in the app.
            if (!desdeNotificacion && notificationService != null)
            { notificationService.setPlayImg(); }
            reproduciendo = false;
            if (player != null) {
                player.stop();
            }
            retorno = true;
        }
        else
        {
            // A non-null notificationIntent means the notification service was already started; on
            // the first play it is started once playback has begun.
            if (notificationIntent != null)
            {
                setPos(trackPosn,false);
                if (!desdeNotificacion && notificationService != null)
                {
                    notificationService.setPauseImg();
                }

            }
            else {
                setPos(trackPosn,false);
                activarNotificacion();
            }

        }

        return retorno;
    }

    // Detiene la reproduccion y prepara una nueva conexion con la notificacion
    public void stop()
    {
        if (player != null) {
            player.stop();
        }
        actual.setBackground(getDrawable(getApplicationContext(),R.drawable.ic_play_arrow_white_24dp));
        reproduciendo = false;
        // The old connection is unbound. With notificationIntent null and a fresh connection, the
        // next activarNotificacion binds again.
        if (notificationIntent != null) {
            getApplicationContext().unbindService(notificationConnection);
        }
        notificationIntent = null;
        notificationBound = false;
        notificationConnection = nuevaConnectionNotificacion();
    }

    public void setListeners() // Coloca los listeners en los controles del reproductor
    {
        ant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrev();
            }
        });

        actual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStop(false);
            }
        });

        sig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // b is true only for user drags, so the progress that UpdateSongTime sets does not
                // feed back into seek.
                if (b) {
                    seek(i);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    // Cuando el player esta listo muestra la duracion; al terminar el track pasa al siguiente
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The duration is known only once the source is ready, so the end label and the seek bar
        // range are set here.
        if (playbackState == ExoPlayer.STATE_READY)
        {
            textView_tiempoFinal.setText(getTiempo(player.getDuration()));
            seekBar.setMax((int)player.getDuration());
            Log.v("Entro","ACA");

        }
        else if (playbackState == ExoPlayer.STATE_ENDED)
        {
            // The next track follows automatically, and after the last one playback wraps to the
            // first.
            playNext();
        }

    }


    /**
     * Built during construction; stop replaces it with a new one after unbinding.
     */
    private ServiceConnection notificationConnection = nuevaConnectionNotificacion();

    public ServiceConnection nuevaConnectionNotificacion ()

    {
        return new ServiceConnection(){

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                NotificationService.NotificationBinder binder = (NotificationService.NotificationBinder)service;
                //get service
                notificationService = binder.getService();
                notificationService.setMusicService(musicService);
                // Reads tracks at trackPosn, so setList must have run before the first binding
                // completes.
                notificationService.setTrack(tracks.get(trackPosn),artist_act);
                notificationBound = true;

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                notificationBound = false;
            }
        };
    }

    public void seek(int position)
    {
        player.seekTo(position);
    }

    /**
     * Titles over 40 characters are cut to their first 40 plus an ellipsis, so a 45-character
     * title becomes 43 characters; a 40-character title is unchanged.
     */
    public String tituloLimpio (String titulo)
    {
        String title;
        if (titulo.length() > 40)
        {
            title = titulo.substring(0,40) + "...";
        }
        else
        {
            title = titulo;
        }
        return title;
    }

    // Obtiene el drawable segun la version de Android
    public static final Drawable getDrawable(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 21) {
            return ContextCompat.getDrawable(context, id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }


    // Prepara y reproduce el track de la posicion indicada; con reset actualiza los datos del track mostrado.
    public void setPos (int x,boolean reset)
    {

        // The display reads the track at trackPosn while the stream below uses x; every caller
        // here passes trackPosn, so the two agree.
        if (reset) {
            // Conseigo el track actual
            Track track = tracks.get(trackPosn);
            songTitle = track.getTitle();
            String titulo = tituloLimpio(track.getTitle());
            textView_track.setText(titulo);
            songImage = Picasso.with(getApplicationContext()).load(track.getArtworkURL());
            songImage.into(imageView_track);
            textView_tiempoActual.setText("0:00");
            textView_tiempoFinal.setText("0:00");
            player.setPlayWhenReady(true);
            // On the first play this starts the notification; after that it only sends the new
            // track, and only while bound.
            activarNotificacion();
        }


        String userAgent = Util.getUserAgent(getApplicationContext(), "ExoPlayerDemo");
        Uri songUri = Uri.parse(tracks.get(x).getStreamURL()+ID_Soundcloud);

        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), userAgent);
        // This is the MediaSource representing the media to be played.
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // No event handler or listener is given, so the source reports no load errors of its own.
        MediaSource audioSource = new ExtractorMediaSource(songUri, dataSourceFactory, extractorsFactory, null, null);
        // reset is passed as the resetPosition flag, so only a change of track forces playback to
        // start from zero.
        player.prepare(audioSource,reset);

        // Whether the call follows a pause or a track change, it leaves the player playing and the
        // pause icon on the toggle.
        player.setPlayWhenReady(true);
        reproduciendo = true;
        myHandler.postDelayed(UpdateSongTime,100);
        actual.setBackground(getDrawable(getApplicationContext(),R.drawable.ic_pause_white_24dp));

    }

    public void activarNotificacion()
    {
        //Si todavia no se inicio el intent
        if (notificationIntent == null) {
            // Binding with BIND_AUTO_CREATE creates the service if needed, and starting it as well
            // keeps it running apart from the binding.
            notificationIntent = new Intent(getApplicationContext(), NotificationService.class);
            //binding to service
            getApplicationContext().bindService(notificationIntent, notificationConnection,
                    Context.BIND_AUTO_CREATE);
            notificationIntent.setAction(
                    "com.marothiatechs.customnotification.action.startforeground");
            //start service using context object
            getApplicationContext().startService(notificationIntent);
        }
        else if (notificationBound)
        {
            // Already bound: only the current track is pushed, so the notification follows track
            // changes.
            notificationService.setTrack(tracks.get(trackPosn),artist_act);
        }
    }


    // Reproduce el track actual desde el comienzo
    public void go()
    {
        setPos(trackPosn,true);
    }


    public void playPrev()
    {
        songPos = 0;
        trackPosn--;
        // Wraps from the first track to the last; with 5 tracks, 0 becomes 4.
        if(trackPosn < 0) trackPosn= tracks.size()-1;
        setPos(trackPosn,true);
    }

    public void playNext()
    {
        songPos = 0;
        trackPosn++;
        // With no list set, only the index moves and nothing plays.
        if (tracks != null) {
            // With 5 tracks, index 4 wraps back to 0.
            if (trackPosn >= tracks.size()) trackPosn = 0;
            setPos(trackPosn, true);
        }
    }

    public class MusicBinder extends Binder {
        /**
         * Package-private, so a bound client in this package can reach the service instance
         * directly.
         */
        MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onDestroy() {
        // The notification is torn down and unbound, foreground state is dropped and the player
        // released; removing the update Runnable then keeps any pending post from touching the
        // released player.
        if (notificationService != null)
        {
            notificationService.onDestroy();
        }
        if (notificationIntent != null)
        {
            getApplicationContext().unbindService(notificationConnection);
        }
        stopForeground(true);
        if (player != null)
        {
            player.release();
        }
        myHandler.removeCallbacks(UpdateSongTime);
        super.onDestroy();
    }


}
