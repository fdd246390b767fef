/*
 * Empty activity that adds nothing to what AppCompatActivity provides.
 */
package de.lansavia.clevertanken.fuelandgo.activities;

import androidx.appcompat.app.AppCompatActivity;

public class FuelingHistoryActivity extends AppCompatActivity {

}
