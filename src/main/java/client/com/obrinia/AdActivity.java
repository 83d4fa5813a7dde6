/*
 * Shows a pop-up advertisement whose addresses come from static fields of LoginActivity. When a
 * video address is set, the video plays and the progress bar stays up until the video is prepared
 * or fails. Otherwise only the image is shown. Tapping the image opens the ad's direct address
 * through ACTION_VIEW. Both the close button and the back key start CustomerActivity and finish
 * this screen.
 */
package client.com.obrinia;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrinia.client.R;
import com.squareup.picasso.Picasso;

public class AdActivity extends AppCompatActivity {

    private ImageButton adImage;
    private ImageButton closeImageButton;
    /**
     * Assigned near the end of onCreate and used as the Context in the listeners, which only run
     * after onCreate has returned.
     */
    private Activity activity;
    private VideoView videoView;
    private ProgressBar progressBar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        adImage = findViewById(R.id.ad_image);
        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressBar);
        // The image is loaded even when a video will play, so it is ready to take the video's
        // place later.
        Picasso.get().load(LoginActivity.popUpAdPhotoURL).into(adImage);

        // An empty video address means image only: the else branch hides the video and the
        // progress bar straight away.
        if(!LoginActivity.popUpAdVideoURL.equals(""))
        {
            adImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);

            videoView.setVideoURI(Uri.parse(LoginActivity.popUpAdVideoURL));
            videoView.requestFocus();

            videoView.start();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Once the video ends, the still image replaces it, so the user can still tap
                    // through to the ad link.
                    videoView.setVisibility(View.GONE);
                    adImage.setVisibility(View.VISIBLE);

                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(activity, "Bağlantı hatası!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    // Returning false marks the error as unhandled, so the player then calls the
                    // completion listener and the image comes back.
                    return false;
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        else
        {
            videoView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            adImage.setVisibility(View.VISIBLE);
        }




        activity = this;

        closeImageButton = findViewById(R.id.close_image_button);

        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == closeImageButton) {
                    videoView.stopPlayback();
                    videoView.clearFocus();
                    Intent intent = new Intent(activity, CustomerActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(LoginActivity.popUpAdDirectURL));
                startActivity(intent);
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Goes to CustomerActivity rather than to whatever screen lay below, then finishes so the
        // ad is not kept on the back stack.
        Intent intent = new Intent(activity, CustomerActivity.class);
        startActivity(intent);
        finish();
    }
}
