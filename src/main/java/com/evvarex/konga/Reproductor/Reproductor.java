/*
 * Binds MusicService when the fragment is created and unbinds it when the fragment is destroyed.
 * The service reference arrives asynchronously through musicConnection. Callers store a track list
 * with setTrackList, then call start, which hands the list and this fragment's widgets to the
 * service and starts playback. start needs the service to be connected and the view to be created,
 * or musicService or getView is null.
 */
package com.evvarex.konga.Reproductor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvarex.konga.R;

import java.util.ArrayList;

/**
 * The player's controls. It binds MusicService, which plays the track list and drives these
 * views.
 */
public class Reproductor extends Fragment {

    private MusicService musicService;
    private ArrayList<Track> tracks;
    private String artista;

    /**
     * musicService is null until onServiceConnected runs and again after a disconnect.
     */
    private final ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MusicService.MusicBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE creates the service if it is not running; the binding lasts until the
        // matching unbind in onDestroy.
        getContext().bindService(new Intent(getContext(), MusicService.class), musicConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reproductor, container, false);
    }

    public void setTrackList(ArrayList<Track> tracks, String artista) {
        this.tracks = tracks;
        this.artista = artista;
    }

    /**
     * Plays the list from its first track.
     */
    public void start() {
        View v = getView();
        // The widgets are looked up on each start, so the service always receives those of the
        // current view.
        musicService.setList(tracks, artista);
        musicService.setFragInfo((TextView) v.findViewById(R.id.reproductor_track),
                (ImageView) v.findViewById(R.id.reproductor_img),
                (Button) v.findViewById(R.id.reproductor_ant),
                (Button) v.findViewById(R.id.reproductor_play),
                (Button) v.findViewById(R.id.reproductor_sig),
                (SeekBar) v.findViewById(R.id.reproductor_seekbar),
                (TextView) v.findViewById(R.id.reproductor_tiempo_actual),
                (TextView) v.findViewById(R.id.reproductor_tiempo_final));
        musicService.go();
    }

    @Override
    public void onDestroy() {
        getContext().unbindService(musicConnection);
        super.onDestroy();
    }
}
