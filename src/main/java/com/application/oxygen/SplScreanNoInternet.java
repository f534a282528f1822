package com.application.oxygen;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when the unit cannot be reached; Try again returns to MainActivity, which connects again.
 */
public class SplScreanNoInternet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        findViewById(R.id.tryAgain).setOnClickListener(v -> {
            // The new MainActivity reads the saved address and connects again. finish keeps Back
            // from returning here.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
