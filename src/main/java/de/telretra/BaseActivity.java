/*
 * Empty abstract AppCompatActivity subclass, so its subclasses behave as plain AppCompatActivity.
 */
package de.telretra;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
