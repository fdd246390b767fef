/*
 * Empty activity that adds nothing to what AppCompatActivity provides.
 */
package de.lansavia.clevertanken.fuelandgo.activities.fueling;

import androidx.appcompat.app.AppCompatActivity;

public class FuelingActivity extends AppCompatActivity {

}
