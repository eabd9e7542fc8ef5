package com.zentalia.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the SDK flows (OTA upgrade) whose pages are LPFragments swapped inside the
 * activity's container.
 */
public class LPActivity extends AppCompatActivity {
}
