/*
 * Builds a list of 200x200 bitmaps from image names, one lookup per name during construction. Each
 * name is looked for as a file in the app cache directory. If it is absent, it is downloaded from
 * Firebase Storage under /Eventos/ into that same file, so later instances read it from cache.
 * Decoded images are appended to a shared list that get reads by index.
 */
package com.evvarex.konga;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;

public class Events_Info_Bmp
{
    /**
     * Filled in order of arrival. Cached images are added during the constructor, and downloaded
     * ones only when their download completes. Indices therefore need not match the order of urls,
     * and the list is shorter when a file fails to decode or download.
     */
    ArrayList<Bitmap> bitmaps;
    private String cacheDir;
    Context context;

    public Events_Info_Bmp(ArrayList<String> urls, Context context)
    {
        this.context = context;
        cacheDir = context.getCacheDir().getAbsolutePath();

        bitmaps = new ArrayList<>();

        for (final String u : urls)
        {
            setImg(u);
        }
    }

    private void setImg(final String img_URL)
    {
        final File localFile;

        // The image name is used as a relative path under the cache directory, which is also the
        // download target.
        localFile = new File(cacheDir + "/" + img_URL);

        //Si la imagen ya está en cache no la descarga y aplica las transformaciones.
        if(localFile.exists())
        {
            Bitmap bmp = BitmapFactory.decodeFile(localFile.getAbsolutePath());

            if (bmp != null)
            {
                // Scales to a fixed 200x200 regardless of aspect ratio, with filtering off.
                bmp = Bitmap.createScaledBitmap(bmp, 200, 200, false);
                bitmaps.add(bmp);
            }
        }
        else
        {
            //Si no, la descarga y la transforma desde cero.
            new Runnable()
            {

                // run is called directly, so this executes on the calling thread; only getFile
                // completes asynchronously.
                public void run()
                {
                    StorageReference img;

                    img = FirebaseStorage.getInstance().getReference("/Eventos/" + img_URL);
                    img.getFile(localFile).
                            addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>()
                            {

                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot)
                                {
                                    Bitmap bmp;

                                    bmp = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                                    // A download that cannot be decoded is skipped, as a cached one is.
                                    if (bmp != null)
                                    {
                                        bmp = Bitmap.createScaledBitmap(bmp, 200, 200, false);
                                        bitmaps.add(bmp);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener()
                    {
                        @Override
                        public void onFailure(@NonNull Exception exception)
                        {
                        }
                    });
                }
            }.run();
        }
    }

    public Bitmap get(int position)
    {
        // Positions at or past the current size return null, which covers a download that has not
        // finished yet.
        if (position <= bitmaps.size() - 1)
        {
            return bitmaps.get(position);
        }
        else
        {
            return null;
        }
    }
}
