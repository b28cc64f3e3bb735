/*
 * Launcher screen that starts the one-time ad service fetch and sends the user on to the video
 * list or the exit screen.
 */
package ganesh.lyrical.ganeshStatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen. It starts the ad service fetch, so the app list and ad ids are there for the
 * other screens; Start opens the video list and back opens the exit screen.
 */
public class GVS_StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The list is kept for the whole run, so the fetch runs once, or again after a failure.
        if (MyApplication.appList.isEmpty()) {
            ((MyApplication) getApplication()).fetchAds();
        }
        // Each tap starts a new list screen, and this screen is not finished, so it stays on the
        // back stack beneath it.
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GVS_StartActivity.this, GVS_MainActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen itself; it only opens the exit screen, whose sheet then
        // decides what happens next.
        startActivity(new Intent(this, AdViewExitActivity.class));
    }
}
