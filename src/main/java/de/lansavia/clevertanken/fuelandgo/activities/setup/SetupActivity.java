/*
 * Empty activity that adds nothing to what AppCompatActivity provides.
 */
package de.lansavia.clevertanken.fuelandgo.activities.setup;

import androidx.appcompat.app.AppCompatActivity;

public class SetupActivity extends AppCompatActivity {

}
